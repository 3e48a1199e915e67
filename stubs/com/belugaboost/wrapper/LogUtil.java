/*
 * Stand-in for the maker's analytics wrapper log helper (not available here): debug messages go
 * to the Android log.
 */
package com.belugaboost.wrapper;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
