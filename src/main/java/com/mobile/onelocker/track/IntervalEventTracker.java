/*
 * Gates a once-a-day analytics event per key with a stored timestamp; the check, the store and the
 * send all happen inside isIntervalElapsed.
 */
package com.mobile.onelocker.track;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.app.AppContext;

/**
 * Daily reports: each key is sent at most once a day, its last send time kept in the default
 * preferences under "last_send_" + key.
 */
public final class IntervalEventTracker {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long INTERVAL = 24L * 60 * 60 * 1000;

    private IntervalEventTracker() {
    }

    /**
     * When a day has passed since the key was last sent (or it never was), stores the time, sends
     * the key and returns true; otherwise returns false and sends nothing.
     */
    public static boolean isIntervalElapsed(String key) {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        String timeKey = "last_send_" + key;
        long now = System.currentTimeMillis();
        // A key never sent reads 0 and passes; because of abs, a stored time more than a day in
        // the future also passes, while one less than a day ahead blocks.
        if (Math.abs(now - preferences.getLong(timeKey, 0L)) <= INTERVAL) {
            return false;
        }
        // commit writes at once, and the time is stored before the event is sent, so a send that
        // throws still counts as sent today.
        preferences.edit().putLong(timeKey, now).commit();
        BelugaBoostAnalytics.trackEvent("daily", key);
        return true;
    }
}
