/*
 * One main-looper handler drives the repeat. Showing the pane cancels any queued check and runs
 * one at once. Each check queues the next only while the pane is shown and the type is realtime,
 * and hiding cancels the queue. At most one check is queued, because a post happens only in a
 * check that was either just dequeued or preceded by removeCallbacks.
 */
package com.mobile.onelocker.manager;

import android.os.Handler;
import android.os.Looper;

import com.mobile.onelocker.weather.settings.RefreshType;
import com.mobile.onelocker.weather.settings.WeatherDataHelper;
import com.mobile.onelocker.weather.settings.WeatherSettings;

/**
 * Keeps the temperature on the lock screen's weather pane fresh while the pane shows it: each
 * showing asks WeatherDataHelper to refetch stale data, and with the realtime temperature type the
 * check repeats every 30 minutes until the pane is hidden.
 */
public final class WeatherTemperatureManager {
    /**
     * 30 min x 60 s x 1000 ms = 1,800,000 ms between checks.
     */
    private static final long CHECK_INTERVAL = 30 * 60 * 1000L;

    private static WeatherTemperatureManager instance = null;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Gates rescheduling; once it is cleared on hide, no check queues another.
     */
    private boolean shown = false;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkWeather();
        }
    };

    /**
     * Lazy and unsynchronized.
     */
    public static WeatherTemperatureManager getInstance() {
        if (instance == null) {
            instance = new WeatherTemperatureManager();
        }
        return instance;
    }

    private WeatherTemperatureManager() {
    }

    /**
     * Called when the pane becomes visible and on the first tap on it per showing. A pending check
     * is replaced by one that runs now.
     */
    public final void onWeatherShown() {
        shown = true;
        handler.removeCallbacks(checkTask);
        checkWeather();
    }

    public final void onWeatherHidden() {
        shown = false;
        handler.removeCallbacks(checkTask);
    }

    /**
     * The helper only fetches when its data or location is older than its own limit (3 h) or
     * missing, so a check with fresh data costs nothing.
     */
    private void checkWeather() {
        WeatherDataHelper helper = WeatherDataHelper.getInstance();
        helper.checkStaleData();
        helper.refreshIfStale();
        // With any other temperature type, the check runs once per showing or tap; switching to
        // realtime takes effect at the next one.
        if (shown && WeatherSettings.getInstance().getTempType() == RefreshType.realtime_type) {
            handler.postDelayed(checkTask, CHECK_INTERVAL);
        }
    }
}
