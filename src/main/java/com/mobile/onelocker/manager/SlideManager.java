/*
 * The singleton owns a SlideListFactoryImpl, a main-thread handler and a weakly held listener.
 * scheduleUpdate debounces through one reusable runnable: each call cancels the pending run and
 * posts it again 500 ms later. lastRefreshTime and listenerRef are package-private so
 * SlideRefreshTask can use them.
 */
package com.mobile.onelocker.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.mobile.app.AppContext;

import java.lang.ref.WeakReference;

/**
 * Process-wide source of the lock screen's app pages. The pages come from SlideListFactoryImpl in
 * the current SlideMode. A content update broadcast or a mode change makes the registered
 * listener (the AppLayout) reload them through SlideRefreshTask.
 */
public final class SlideManager {
    /**
     * refresh() skips the reload when the last one is more recent than this; the update broadcast
     * covers the changes in between.
     */
    private static final long REFRESH_INTERVAL = 60 * 1000L;
    /**
     * A burst of update broadcasts gives one reload, this long after the last of them.
     */
    private static final long UPDATE_DELAY = 500L;

    private static SlideManager instance = null;

    private final Context context;
    private final SlideListFactoryImpl factory;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks finds the pending post.
     */
    private final Runnable refreshTask = new SlideRefreshTask(this);

    /**
     * Written by SlideRefreshTask when it runs.
     */
    long lastRefreshTime = 0L;
    /**
     * Never null; the referent is null until a listener registers.
     */
    WeakReference listenerRef = new WeakReference(null);

    /**
     * Lazy and unsynchronized.
     */
    public static SlideManager getInstance() {
        if (instance == null) {
            instance = new SlideManager(AppContext.getContext());
        }
        return instance;
    }

    private SlideManager(Context context) {
        this.context = context;
        this.factory = new SlideListFactoryImpl(context);
        IntentFilter filter = new IntentFilter("com.mobile.d_locker.slide_content_update");
        // Registered with LocalBroadcastManager, so only broadcasts sent within this process
        // arrive.
        LocalBroadcastManager.getInstance(context).registerReceiver(new SlideManagerReceiver(this), filter);
    }

    /**
     * Pages keyed from 1, built anew on each call.
     */
    public final SparseArray getSlideData() {
        return factory.createPages(context);
    }

    public final SlideMode getSlideMode() {
        return factory.getMode();
    }

    /**
     * Reloads only when the mode actually changed.
     */
    public final void setSlideMode(SlideMode mode) {
        // setMode reports whether the mode changed, so setting the current mode again schedules
        // nothing.
        if (factory.setMode(mode)) {
            scheduleUpdate();
        }
    }

    /**
     * Only the last registered listener is kept, weakly.
     */
    public final void register(SlideRefreshListener listener) {
        // Replaces the previous reference, so an earlier listener is dropped even while it is
        // still alive.
        listenerRef = new WeakReference(listener);
    }

    public final void refresh() {
        // Example: with the last refresh at 0 and now at 90 000 ms, 90 000 > 60 000, so a reload
        // is scheduled. abs also lets a clock moved backwards trigger a reload. Because the field
        // starts at 0, the first call schedules one.
        if (Math.abs(System.currentTimeMillis() - lastRefreshTime) > REFRESH_INTERVAL) {
            scheduleUpdate();
        }
    }

    final void scheduleUpdate() {
        // Example: broadcasts at 0, 200 and 400 ms give a single run at 900 ms.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, UPDATE_DELAY);
    }
}
