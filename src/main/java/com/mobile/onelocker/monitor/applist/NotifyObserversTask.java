package com.mobile.onelocker.monitor.applist;

import java.util.Set;

final class NotifyObserversTask implements Runnable {
    private AppListMonitor monitor;

    NotifyObserversTask(AppListMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        // Runs on the main thread; observers already collected are simply absent.
        Set<ContentObserver2> set = monitor.observers.keySet();
        for (ContentObserver2 observer : set) {
            observer.onChanged();
        }
    }
}
