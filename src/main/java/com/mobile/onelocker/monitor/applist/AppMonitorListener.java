/*
 * Forwards each tracking database change to the monitor's throttled refresh request, so bursts of
 * changes collapse into fewer reloads.
 */
package com.mobile.onelocker.monitor.applist;

import com.dolphin.app.track.track.DataChangeListener;

final class AppMonitorListener implements DataChangeListener {
    private AppMonitor monitor;
    AppMonitorListener(AppMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onDataChanged() {
        monitor.requestRefresh();
    }
}
