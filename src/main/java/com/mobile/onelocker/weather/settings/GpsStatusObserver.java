/*
 * Reacts to a change in the observed content by checking whether GPS is now enabled. If it is, a
 * location lookup starts at once when the locker is showing on a lit screen. Otherwise the lookup
 * is deferred through WeatherDataHelper's retry scheduling. It keeps the helper it was built with
 * and uses that helper's context to reach the power service.
 */
package com.mobile.onelocker.weather.settings;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.PowerManager;

import com.mobile.log.AppLogger;
import com.mobile.onelocker.manager.LockerViewController;

final class GpsStatusObserver extends ContentObserver {
    private WeatherDataHelper helper;

    GpsStatusObserver(WeatherDataHelper weatherDataHelper, Handler handler) {
        super(handler);
        this.helper = weatherDataHelper;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        AppLogger.logDebugPersist("WeatherDataHelper", "GPS status changed");
        if (WeatherDataHelper.isGpsEnabled()) {
            boolean lockerShowing = LockerViewController.getInstance().isShowing();
            boolean screenOn = ((PowerManager) helper.context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
            if (lockerShowing && screenOn) {
                helper.scheduleLocationLookup();
                return;
            }
            AppLogger.logDebugPersist("WeatherDataHelper", "Request for location is pending");
            WeatherDataHelper.scheduleLocationRetry(helper);
        }
    }
}
