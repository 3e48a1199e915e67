/*
 * Runs the delayed city search on message 1: it cancels pending weather requests, reads the
 * activity's location field and, when it holds text, starts a search by that keyword with an error
 * listener that only logs. Other message codes are ignored.
 */
package com.mobile.onelocker.setting;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mobile.log.AppLogger;
import com.mobile.onelocker.weather.forecast.WeatherManager;

import java.lang.ref.WeakReference;

public final class CitySearchHandler  extends Handler {

    /**
     * Weak so a queued delayed message does not keep a closed activity reachable; a cleared
     * reference turns the message into a no-op.
     */
    private WeakReference activityRef;

    public CitySearchHandler(SettingLocationActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            default:
                break;
            case 1:
                if (activityRef != null)
                {
                    SettingLocationActivity activity = (SettingLocationActivity) activityRef.get();
                    if (activity != null)
                    {
                        // Earlier requests are cancelled before each new search, even when the
                        // field then turns out to be empty.
                        WeatherManager.getInstance().cancelRequests();
                        String keyword = null;
                        if (activity.locationEdit.getText() != null)
                            keyword = activity.locationEdit.getText().toString();
                        // Null or empty text starts no search.
                        if (!TextUtils.isEmpty(keyword))
                        {
                            AppLogger.logDebugPersist("SettingLocationActivity", (new StringBuilder("Search cities by keyword '")).append(keyword).append("' at ").append(System.currentTimeMillis()).toString());
                            WeatherManager.getInstance().searchCity(keyword, activity, new CitySearchErrorListener());
                        }
                    }
                }
                break;
        }
    }
}
