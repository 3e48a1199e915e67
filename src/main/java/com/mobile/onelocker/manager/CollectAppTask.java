/*
 * A raw AsyncTask that holds a SystemAppCollector. The scan result comes back as an Object and is
 * cast to ArrayList on the UI thread.
 */
package com.mobile.onelocker.manager;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Scans the launchable apps off the UI thread and fills the collector's cache with the result.
 */
final class CollectAppTask extends AsyncTask {
    private final SystemAppCollector collector;

    CollectAppTask(SystemAppCollector collector) {
        this.collector = collector;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return SystemAppCollector.collectInstalledApps();
    }

    /**
     * Runs on the UI thread; the cache counts as ready only once it is filled.
     */
    @Override
    protected final void onPostExecute(Object result) {
        // addAll appends to whatever cachedApps already holds.
        collector.cachedApps.addAll((ArrayList) result);
        collector.cacheReady = true;
    }
}
