/*
 * Calls the monitor's registerListener when run; the base constructor posts it to the main looper.
 */
package com.mobile.onelocker.monitor.applist;

final class RegisterListenerTask implements Runnable {
    private AppListMonitor monitor;
    RegisterListenerTask(AppListMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        monitor.registerListener();
    }
}
