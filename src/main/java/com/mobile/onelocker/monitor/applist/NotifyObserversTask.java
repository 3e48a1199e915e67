/*
 * Calls onChanged on every observer still held in the monitor's weak map, in the map's iteration
 * order, on the thread running the task.
 */
package com.mobile.onelocker.monitor.applist;

import java.util.Set;

final class NotifyObserversTask implements Runnable {
    private AppListMonitor monitor;

    NotifyObserversTask(AppListMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        Set<AppListObserver> set = monitor.observers.keySet();
        for (AppListObserver observer : set) {
            observer.onChanged();
        }
    }
}
