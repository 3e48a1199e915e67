/*
 * Runnable that WeatherDataHelper posts to its handler to fetch weather. It reads helper.city when
 * it runs rather than when it was posted, so the latest city is used. A null city clears the
 * weather and publishes that instead of fetching, and the helper receives the result as both
 * Volley listeners.
 */
package com.mobile.onelocker.weather.settings;

import com.mobile.log.AppLogger;
import com.mobile.onelocker.weather.forecast.WeatherRequester;
import com.mobile.onelocker.weather.forecast.WoeidCity;

final class WeatherRefreshTask
        implements Runnable
{
    private WeatherDataHelper helper;

    WeatherRefreshTask(WeatherDataHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void run()
    {
        WoeidCity city = helper.city;
        if (city == null)
        {
            helper.weather = null;
            helper.notifyWeatherChanged();
            return;
        }

        AppLogger.logInfoPersist("WeatherDataHelper", "requestWeatherAsync");

        WeatherRequester requester = WeatherRequester.getInstance();
        requester.requestWeather(city, this.helper, this.helper);
    }
}
