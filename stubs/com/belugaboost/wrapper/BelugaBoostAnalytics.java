/*
 * Stand-in for the maker's analytics wrapper (not available here): each event is written to the
 * local Android log as category/action/label; nothing is sent.
 */
package com.belugaboost.wrapper;

import android.util.Log;

public final class BelugaBoostAnalytics {

    private static final String TAG = "Analytics";

    private BelugaBoostAnalytics() {
    }

    public static void trackEvent(String category, String action) {
        Log.i(TAG, category + "/" + action);
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + "/" + action + "/" + label);
    }
}
