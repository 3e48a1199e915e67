/*
 * Calls onDataChanged on every listener registered in CustomAppDB.listeners, as a Runnable that
 * CustomAppDB posts to the main thread.
 */
package com.mobile.onelocker.db;

import com.dolphin.app.track.track.DataChangeListener;

import java.util.Set;

final class AppListNotifier implements Runnable {
    AppListNotifier() {
    }

    @Override
    public final void run() {
        for (DataChangeListener listener : (Set<DataChangeListener>) CustomAppDB.listeners.keySet()) {
            listener.onDataChanged();
        }
    }
}
