/*
 * Runs LocationWaiter.startLocating on the main thread, whose looper then delivers the registered
 * listeners' callbacks.
 */
package com.mobile.onelocker.weather.forecast;

final class StartLocationRunnable implements Runnable {

    private LocationWaiter waiter;

    StartLocationRunnable(LocationWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public final void run() {
        waiter.startLocating();
    }
}
