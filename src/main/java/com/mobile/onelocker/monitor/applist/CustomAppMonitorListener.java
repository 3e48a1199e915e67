/*
 * Passes CustomAppDB change notifications on to the monitor. It holds a strong reference to that
 * monitor and turns every change into a refresh request.
 */
package com.mobile.onelocker.monitor.applist;

import com.dolphin.app.track.track.DataChangeListener;

final class CustomAppMonitorListener implements DataChangeListener {
    private CustomAppMonitor monitor;
    CustomAppMonitorListener(CustomAppMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onDataChanged() {
        // Each custom app change requests a throttled reload.
        monitor.requestRefresh();
    }
}
