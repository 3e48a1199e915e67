/*
 * Keeps the app list in step with the tracking database: each reload reads every stored component
 * name, keeps those the package manager still resolves, and publishes them through the base class.
 * Reloads follow database changes via the listener registered on the main thread. Recent launch
 * counts are summed until they first exceed 20, and a local slide content update broadcast goes
 * out when the list first becomes non-empty.
 */
package com.mobile.onelocker.monitor.applist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import com.dolphin.app.track.track.DataChangeListener;
import com.dolphin.app.track.track.TrackDB;
import com.mobile.app.AppContext;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控系统的最近应用列表
 */
public final class AppMonitor extends AppListMonitor {
    /**
     * Built when the class loads, which runs the first reload from the base constructor on the
     * loading thread.
     */
    private static final AppMonitor instance = new AppMonitor(AppContext.getContext());

    private final DataChangeListener dataListener;
    private boolean recentLimitReached;

    private AppMonitor(Context context) {
        super(context);
        // Runs after the base constructor's first reload, so a limit reached by that reload is
        // reset to false.
        this.recentLimitReached = false;
        this.dataListener = new AppMonitorListener(this);
    }

    public static AppMonitor getInstance() {
        return instance;
    }

    @Override
    protected final void registerListener() {
        TrackDB.addListener(this.dataListener);
    }

    @Override
    protected final void reloadAppList() {
        Cursor cursor = null;
        PackageManager packageManager = appContext.getPackageManager();
        // Once the limit is reached the recent column is no longer summed.
        boolean isRecent = !recentLimitReached;
        List userAppList = new ArrayList();
        int recentTimes = 0;
        try {
            cursor = TrackDB.queryAll(appContext);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String componentStr = cursor.getString(cursor.getColumnIndexOrThrow("componentname"));
                    ComponentName componentName = ComponentName.unflattenFromString(componentStr);
                    ActivityInfo ai = null;
                    try {
                        // Components whose activity no longer resolves throw here and are skipped,
                        // dropping uninstalled apps.
                        ai = packageManager.getActivityInfo(componentName, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ai != null) {
                        if (isRecent) {
                            recentTimes += cursor.getInt(cursor.getColumnIndexOrThrow("recent"));
                        }
                        userAppList.add(componentName);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            WallpaperHelper.closeCursor(cursor);
        }

        // Rows with recent values 8, 7 and 6 sum to 21, which exceeds 20 and sets the flag; a sum
        // of exactly 20 does not.
        if (isRecent && recentTimes > 20) {
            recentLimitReached = true;
        }

        // announce only when the list goes from empty to filled
        boolean publishSlideUpdate = getAppList().isEmpty() && !userAppList.isEmpty();
        publishAppList(userAppList);

        if (publishSlideUpdate) {
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.mobile.d_locker.slide_content_update"));
        }
    }

    public final boolean isRecentLimitReached() {
        return recentLimitReached;
    }
}
