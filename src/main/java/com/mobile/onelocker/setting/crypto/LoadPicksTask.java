/*
 * Loads the recommended-app list off the UI thread. doInBackground calls
 * RecommendedApps.getTopPicks, which queries installed packages, and onPostExecute passes a
 * non-null result to the listener's onLoaded on the UI thread.
 */
package com.mobile.onelocker.setting.crypto;

import android.os.AsyncTask;

import com.mobile.onelocker.notification.apps.AppListCallback;

import java.util.ArrayList;

/**
 * @describe task to loading recommend list 
 *
 */
public final class LoadPicksTask extends AsyncTask {

    private final AppListCallback listener;

    public LoadPicksTask(AppListCallback listener) {
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return RecommendedApps.getTopPicks();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The raw AsyncTask hands the result over as Object, so it is cast back to the list that
        // getTopPicks returned.
        ArrayList
        <PickItem> picks = (ArrayList<PickItem>) result;
        if (this.listener != null) {
            if (picks != null) {
                this.listener.onLoaded(picks);
            } else {
                AppListCallback callback = this.listener;
            }
        }
    }

    @Override
    protected final void onCancelled() {
        if (this.listener != null) {
             AppListCallback callback = this.listener;
        }
    }
}
