/*
 * Base for an app list that reloads on the shared query thread and publishes on the main thread.
 * Subclasses supply reloadAppList and registerListener; the constructor runs one reload at once
 * and posts registration to the main looper. Throttled refresh requests go to the background
 * handler, and each published list replaces appList on the main thread before observers are
 * notified in a later main-loop task.
 */
package com.mobile.onelocker.monitor.applist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.log.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public abstract class AppListMonitor implements Handler.Callback {
    protected final Context appContext;

    private final RefreshHandler refreshHandler;

    /**
     * Also the target for published lists and observer notifications, so appList changes on the
     * main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper(), this);
    final List appList = new ArrayList();
    private long lastRequestTime = 0;

    /**
     * Observers are weak keys, so one no longer referenced elsewhere drops out without being
     * removed.
     */
    final WeakHashMap observers = new WeakHashMap();

    public AppListMonitor(Context context) {
        this.appContext = context;
        this.refreshHandler = new RefreshHandler(this);

        reloadAppList();
        mainHandler.post(new RegisterListenerTask(this));
    }

    protected abstract void registerListener();

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    // reloads at most once every two seconds, delaying requests that come sooner
    protected final void requestRefresh() {
        long now = System.currentTimeMillis();
        long diff = Math.abs(now - lastRequestTime);
        if (diff >= 2000) {
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessage(0);
            lastRequestTime = System.currentTimeMillis();
        } else if (diff > 0) {
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessageDelayed(0, 2000 - diff);
            lastRequestTime = System.currentTimeMillis();
        }
    }

    protected abstract void reloadAppList();

    public final void addObserver(AppListObserver observer) {
        observers.put(observer, true);
    }

    protected final void publishAppList(List list) {
        mainHandler.post(new PostAppListTask(this, list));
    }

    public final List getAppList() {
        AppLogger.logDebug(getClass(), "getAppList()");
        return appList;
    }
}
