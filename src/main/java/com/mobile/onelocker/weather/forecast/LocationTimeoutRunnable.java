/*
 * Posted by CityLocateTask.locate to run 60 seconds later on the main thread; ends the wait with
 * whatever location is stored, possibly none.
 */
package com.mobile.onelocker.weather.forecast;

import com.mobile.log.AppLogger;

final class LocationTimeoutRunnable implements Runnable {

    private LocationWaiter waiter;

    LocationTimeoutRunnable(LocationWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public final void run() {
        AppLogger.logDebugPersist(CityLocateTask.tag, "requestLocationUpdate time out.");
        waiter.stopLocating();
    }
}
