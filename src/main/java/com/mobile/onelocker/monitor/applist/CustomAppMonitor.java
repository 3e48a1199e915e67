/*
 * Singleton AppListMonitor for the user's own app list. Its listener on CustomAppDB turns each
 * database change into a refresh request on the base class, and each reload reads the list from
 * CustomAppDB and publishes it. The base class decides when the two overrides run.
 */
package com.mobile.onelocker.monitor.applist;

import android.content.Context;

import com.dolphin.app.track.track.DataChangeListener;
import com.mobile.app.AppContext;
import com.mobile.onelocker.db.CustomAppDB;

/**
 * 监控用户添加的应用列表
 */
public final class CustomAppMonitor extends AppListMonitor {
    /**
     * Built when the class loads; its first reload runs on that loading thread.
     */
    private static final CustomAppMonitor instance = new CustomAppMonitor(AppContext.getContext());
    /**
     * Kept in a field so the same listener object is the one handed to CustomAppDB.
     */
    private final DataChangeListener dataListener;

    private CustomAppMonitor(Context context) {
        super(context);
        this.dataListener = new CustomAppMonitorListener(this);
    }

    public static CustomAppMonitor getInstance() {
        return instance;
    }

    @Override
    protected final void registerListener() {
        CustomAppDB.addListener(this.dataListener);
    }

    @Override
    protected final void reloadAppList() {
        // Publishes the list loaded from CustomAppDB as is, without filtering.
        publishAppList(CustomAppDB.loadAppList());
    }
}
