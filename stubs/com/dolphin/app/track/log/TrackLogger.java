/*
 * Stand-in for the maker's app-tracking library logger (not available here): messages go to the
 * Android log.
 */
package com.dolphin.app.track.log;

import android.util.Log;

public final class TrackLogger {

    private TrackLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
