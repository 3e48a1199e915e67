/*
 * Runs a single location attempt: startLocating registers listeners for each enabled provider, and
 * stopLocating unregisters them and wakes the thread waiting on this object's monitor. A fix, a
 * failure of both providers, the timeout or a startLocating that finds no provider can each end
 * the attempt.
 */
package com.mobile.onelocker.weather.forecast;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.crashlytics.android.Crashlytics;
import com.mobile.log.AppLogger;

/**
 * Shared between the main thread, which registers listeners and receives fixes, and the worker
 * thread blocked in CityLocateTask.locate. That is why the fields are volatile. locating starts
 * true, so the worker waits for startLocating, which clears it when no provider is usable.
 */
final class LocationWaiter {

    private LocationManager locationManager;
    /**
     * Written by whichever listener gets the first fix; stays null when the attempt ends by
     * timeout or provider failure.
     */
    volatile Location location;
    volatile boolean gpsFailed = false;
    volatile boolean networkFailed = false;
    volatile boolean locating = true;
    private LocationListener gpsListener;
    private LocationListener networkListener;

    LocationWaiter(LocationManager locationManager) {
        gpsListener = new GpsLocationListener(this);
        networkListener = new NetworkLocationListener(this);
        this.locationManager = locationManager;
    }

    /**
     * May run more than once in one attempt, for example on a fix and again when the timeout
     * fires. locating is cleared before notify, so the woken thread's loop check sees false.
     */
    final void stopLocating() {
        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(networkListener);
        locating = false;
        synchronized (this) {
            try {
                notify();
            } catch (Exception e) {
                // Do nothing
            }
        }
    }

    /**
     * Registers listeners without a looper argument, so it must run on a looper thread;
     * StartLocationRunnable posts it to the main thread. A minimum time and distance of 0 request
     * updates as soon as the provider has any.
     */
    public final void startLocating() {
        LocationManager locationManager = this.locationManager;

        if (null != locationManager) {
            boolean hasLocator = false;

            // Each provider has its own try, so an exception from one, such as a missing
            // permission, still lets the other register.
            try {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    AppLogger.logDebugPersist(CityLocateTask.tag, "using gps locate");
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, gpsListener);
                    hasLocator = true;
                }
            } catch (Exception e) {
                AppLogger.logWarnPersist(CityLocateTask.tag, "check GPS_PROVIDER exception, e: " + e);
                Crashlytics.logException(e);
            }

            try {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    AppLogger.logDebugPersist(CityLocateTask.tag, "using network locate");
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, networkListener);
                    hasLocator = true;
                }
            } catch (Exception e) {
                AppLogger.logWarnPersist(CityLocateTask.tag, "check NETWORK_PROVIDER exception, e: " + e);
                Crashlytics.logException(e);
            }

            // With no provider registered, the waiting thread is woken at once and goes straight
            // to the fallbacks instead of waiting out the timeout.
            locating = hasLocator;
            if (!hasLocator) {
                synchronized (this) {
                    try {
                        notify();
                    } catch (Exception e) {
                        // Do nothing
                    }
                }

            }
        }
    }
}
