/*
 * Callback run on the main thread after a manager's item list is replaced.
 */
package com.mobile.onelocker.monitor.history;

public interface HistoryListener {
    void onHistoryChanged();
}
