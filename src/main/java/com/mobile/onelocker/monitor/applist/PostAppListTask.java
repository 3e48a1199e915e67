/*
 * Replaces the monitor's app list with the given one, leaving it empty when the new list is null
 * or empty, then posts observer notification as a separate main-thread task that runs after this
 * one.
 */
package com.mobile.onelocker.monitor.applist;

import com.mobile.log.AppLogger;

import java.util.List;

final class PostAppListTask implements Runnable {
    private AppListMonitor monitor;
    private List apps;

    PostAppListTask(AppListMonitor monitor, List apps) {
        this.monitor = monitor;
        this.apps = apps;
    }

    @Override
    public final void run() {
        if (!monitor.appList.isEmpty()) {
            monitor.appList.clear();
        }
        if (apps != null && !apps.isEmpty()) {
            monitor.appList.addAll(apps);
        }
        AppLogger.logDebug(monitor.getClass(), "postAppList()");
        monitor.mainHandler.post(new NotifyObserversTask(monitor));
    }
}
