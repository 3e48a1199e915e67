/*
 * Callback run on the main thread after the missed-call result is replaced.
 */
package com.mobile.onelocker.monitor.calllog;

public interface CallLogListener {
    void onCallLogChanged();
}
