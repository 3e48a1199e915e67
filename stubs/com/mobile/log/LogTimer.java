/*
 * Stand-in for the maker's base library section timer com.mobile.log.LogTimer (not available
 * here): logs the time since the previous mark at each mark, and the total at stop.
 */
package com.mobile.log;

import android.os.SystemClock;
import android.util.Log;

public final class LogTimer {

    private final String tag;
    private final String label;
    private final long start;
    private long last;

    public LogTimer(String tag, String label) {
        this.tag = tag;
        this.label = label;
        this.start = SystemClock.elapsedRealtime();
        this.last = start;
    }

    public void mark(String split) {
        long now = SystemClock.elapsedRealtime();
        Log.d(tag, label + " " + split + ": " + (now - last) + " ms");
        last = now;
    }

    public void stop() {
        Log.d(tag, label + " total: " + (SystemClock.elapsedRealtime() - start) + " ms");
    }
}
