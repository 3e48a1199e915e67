package com.mobile.onelocker.track;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.app.AppContext;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.setting.crypto.BrowserKind;
import com.mobile.onelocker.setting.crypto.RecommendedApps;
import com.mobile.onelocker.util.BrowserList;

/**
 * Daily state reports: each key is sent at most once a day, its last send time kept in the
 * default preferences under "last_send_" + key.
 */
public final class IntervalEventTracker {

    private static final long INTERVAL = 24L * 60 * 60 * 1000;

    private IntervalEventTracker() {
    }

    /**
     * When a day has passed since the key was last sent (or it never was), stores the time, sends
     * the key's current value and returns true; otherwise returns false and sends nothing. The
     * distance is taken as absolute, so a clock set back also counts.
     */
    public static boolean isIntervalElapsed(String key) {
        Context context = AppContext.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String timeKey = "last_send_" + key;
        long now = System.currentTimeMillis();
        if (Math.abs(now - preferences.getLong(timeKey, 0L)) <= INTERVAL) {
            return false;
        }
        preferences.edit().putLong(timeKey, now).commit();
        BelugaBoostAnalytics.trackEvent("daily", key, currentValue(context, preferences, key));
        return true;
    }

    private static String currentValue(Context context, SharedPreferences preferences, String key) {
        switch (key) {
            case "locker_enable":
                return String.valueOf(LockerSettings.isLockerEnabled());
            case "status_bar_mode":
                return String.valueOf(LockerSettings.needHideStatusBar());
            case "analysis_icon_size":
                // Both written by LockActivity: the icon size in percent of the screen height and
                // the screen description.
                return preferences.getString("icon_size_percent", "") + "|"
                        + preferences.getString("screeninfo", "");
            case "picks_num":
                return String.valueOf(RecommendedApps.countPicks());
            case "picks_isshow":
                return String.valueOf(LockerSettings.isShowPicks());
            case "dolphin_installed":
                switch (getBrowserKind(context)) {
                    case DOLPHIN_BROWSER:
                        return ReportCodes.VALUE_ONE;
                    case OTHER_BROWSER:
                        return ReportCodes.VALUE_TWO;
                    default:
                        return ReportCodes.VALUE_ZERO;
                }
            default:
                return "";
        }
    }

    /**
     * One of the supported browsers (BrowserList), else any app that opens web links, else none.
     */
    private static BrowserKind getBrowserKind(Context context) {
        if (BrowserList.hasBrowserInstalled()) {
            return BrowserKind.DOLPHIN_BROWSER;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            return BrowserKind.OTHER_BROWSER;
        }
        return BrowserKind.NO_BROWSER;
    }
}
