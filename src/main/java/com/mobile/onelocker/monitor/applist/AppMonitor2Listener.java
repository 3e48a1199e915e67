package com.mobile.onelocker.monitor.applist;

import com.dolphin.app.track.track.DataChangeListener;

final class AppMonitor2Listener implements DataChangeListener {
    private AppMonitor2 monitor;
    AppMonitor2Listener(AppMonitor2 monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onDataChanged() {
        // Each custom app change requests a throttled reload.
        monitor.requestRefresh();
    }
}
