/*
 * Handles any message on the shared query thread by calling reloadAppList on its owner. The owner
 * is weakly held, so messages arriving after the monitor is collected do nothing.
 */
package com.mobile.onelocker.monitor.applist;

import android.os.Handler;
import android.os.Message;

import com.mobile.onelocker.monitor.QueryHandlerThread;

import java.lang.ref.WeakReference;

final class RefreshHandler extends Handler {
    private final WeakReference ownerRef;

    RefreshHandler(AppListMonitor owner) {
        super(QueryHandlerThread.getInstance().getLooper());
        ownerRef = new WeakReference(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        AppListMonitor owner = (AppListMonitor)ownerRef.get();
        if (owner != null) {
            owner.reloadAppList();
        }
    }
}
