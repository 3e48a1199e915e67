/*
 * Runnable that WeatherDataHelper posts to its main-thread handler to start a current-city lookup.
 * It hands the helper, which implements CityCallback, to WeatherManager.requestCurrentCityAsync.
 */
package com.mobile.onelocker.weather.settings;

import com.mobile.log.AppLogger;
import com.mobile.onelocker.weather.forecast.WeatherManager;

final class LocationRequestTask
        implements Runnable
{
    private WeatherDataHelper helper;

    LocationRequestTask(WeatherDataHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void run()
    {
        AppLogger.logInfoPersist("WeatherDataHelper", "requestCurrentCity");

        WeatherManager.getInstance();
        WeatherManager.requestCurrentCityAsync(helper);
    }
}
