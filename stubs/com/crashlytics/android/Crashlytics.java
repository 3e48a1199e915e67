/*
 * Stand-in for the crash-reporting SDK class com.crashlytics.android.Crashlytics (not available
 * here): records the messages and caught exceptions in the local Android log; nothing is sent.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String msg) {
        // The SDK's log(String) only adds the message to the next crash report; this stub writes
        // it to logcat instead.
        Log.w(TAG, msg);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "caught exception", throwable);
    }
}
