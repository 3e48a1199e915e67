/*
 * Feeds the network provider's events into the shared LocationWaiter. A fix is stored and ends the
 * wait, while a disabled or unavailable provider marks the network as failed. A failure ends the
 * wait only when GpsLocationListener has also marked GPS failed; otherwise the wait goes on until
 * a fix arrives or the 60-second timeout fires.
 */
package com.mobile.onelocker.weather.forecast;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import com.mobile.log.AppLogger;

final class NetworkLocationListener implements LocationListener {

    private LocationWaiter waiter;

    NetworkLocationListener(LocationWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public final void onLocationChanged(Location location) {
        AppLogger.logDebugPersist(CityLocateTask.tag, "get location with network:" + location);
        waiter.location = location;
        // Both listeners are removed here, so a network fix that arrives first also cancels GPS
        // updates.
        waiter.stopLocating();
    }

    @Override
    public final void onProviderDisabled(String provider) {
        waiter.networkFailed = true;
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
        // Other statuses are ignored and networkFailed is never cleared, so a provider that comes
        // back later still counts as failed for this attempt.
        if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
            waiter.networkFailed = true;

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
