/*
 * Handles a broadcast by rechecking connectivity and does nothing while disconnected. When
 * connected with the locker showing and the screen on, it schedules a location lookup and calls
 * checkStaleData. In any other state it schedules a location retry. It also defers a weather
 * request when the last refresh time is more than three hours from now in either direction.
 */
package com.mobile.onelocker.weather.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.mobile.log.AppLogger;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.client.NetworkUtils;

final class NetworkChangeReceiver extends BroadcastReceiver {
    private WeatherDataHelper helper;

    NetworkChangeReceiver(WeatherDataHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Connectivity is read through the helper's context; the broadcast's context is used only
        // for the power service below.
        boolean isConnected = NetworkUtils.isNetworkConnected(helper.context);
        AppLogger.logDebugPersist("WeatherDataHelper", "Network status changed, isConnected = " + isConnected);
        if (isConnected) {
            boolean lockerShowing = LockerViewController.getInstance().isShowing();
            boolean screenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
            if (lockerShowing && screenOn) {
                helper.scheduleLocationLookup();
                // This visible branch calls checkStaleData in place of the three-hour test in the
                // deferred branch.
                helper.checkStaleData();
                return;
            }
            AppLogger.logDebugPersist("WeatherDataHelper", "Request for location is pending");
            WeatherDataHelper.scheduleLocationRetry(helper);
            // Weather data older than three hours is requested again
            if (Math.abs(System.currentTimeMillis() - WeatherSettings.getInstance().getLastRefreshTime()) > 10800000L) {
                AppLogger.logDebugPersist("WeatherDataHelper", "Request for weather is pending");
                WeatherDataHelper.scheduleWeatherRequest(helper);
            }
        }
    }
}
