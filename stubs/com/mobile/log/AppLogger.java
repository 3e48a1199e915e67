/*
 * Stand-in for the maker's base library logger com.mobile.log.AppLogger (not available here):
 * writes every message to the Android log. The "Persist" forms log at the same levels.
 */
package com.mobile.log;

import android.util.Log;

public final class AppLogger {

    private AppLogger() {
    }

    public static void logDebug(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), msg);
    }

    public static void logInfo(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), msg);
    }

    public static void logVerbosePersist(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logDebugPersist(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfoPersist(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWarnPersist(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
