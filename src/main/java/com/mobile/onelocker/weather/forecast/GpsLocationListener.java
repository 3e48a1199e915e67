/*
 * Feeds the GPS provider's events into a LocationWaiter. A fix is stored and ends the wait, while
 * a disabled or unavailable provider marks GPS as failed. A failure ends the wait only once
 * NetworkLocationListener has also marked the network provider failed; otherwise the wait lasts
 * until a fix or the 60-second timeout.
 */
package com.mobile.onelocker.weather.forecast;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import com.mobile.log.AppLogger;

final class GpsLocationListener implements LocationListener {

    private LocationWaiter waiter;

    GpsLocationListener(LocationWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public final void onLocationChanged(Location location) {
        AppLogger.logDebugPersist(CityLocateTask.tag, "get location with gps: " + location);
        waiter.location = location;
        // stopLocating removes both listeners, so the first fix from either provider wins and no
        // later fixes are delivered.
        waiter.stopLocating();
    }

    @Override
    public final void onProviderDisabled(String provider) {
        waiter.gpsFailed = true;

        if (waiter.gpsFailed) {
            AppLogger.logDebugPersist(CityLocateTask.tag, "gps failed=====");
        }
        if (waiter.networkFailed) {
            AppLogger.logDebugPersist(CityLocateTask.tag, "network failed=====");
        }

        // 全部定位失败的时候
        if (waiter.gpsFailed && waiter.networkFailed) {
            waiter.stopLocating();
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {

    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        // AVAILABLE is ignored and gpsFailed is never reset, so a provider that recovers after an
        // outage still counts as failed for this attempt.
        if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
            waiter.gpsFailed = true;

            if (waiter.gpsFailed) {
                AppLogger.logDebugPersist(CityLocateTask.tag, "gps failed=====");
            }
            if (waiter.networkFailed) {
                AppLogger.logDebugPersist(CityLocateTask.tag, "network failed=====");
            }

            // 全部定位失败的时候
            if (waiter.gpsFailed && waiter.networkFailed) {
                waiter.stopLocating();
            }
        }
    }
}
