/*
 * Handles a tap on a search result. It hides the result list and, when the chosen city differs
 * from the stored one, writes it to WeatherSettings, turns off current-location use and
 * skip-weather, clears the location tip flag, and takes the temperature unit from the city's
 * country code unless the user picked a unit.
 */
package com.mobile.onelocker.setting;

import android.view.View;
import android.widget.AdapterView;

import com.mobile.onelocker.weather.forecast.WoeidCity;
import com.mobile.onelocker.weather.settings.TemperatureUtils;
import com.mobile.onelocker.weather.settings.WeatherSettings;

final class CityItemClickListener implements AdapterView.OnItemClickListener
{
    private SettingLocationActivity activity;

    CityItemClickListener(SettingLocationActivity activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        WoeidCity city = (WoeidCity)parent.getAdapter().getItem(position);
        activity.hideLocationList();
        WoeidCity currentCity = WeatherSettings.getInstance().getCity();
        // Picking the city that is already stored changes no setting and only refreshes the
        // location hint.
        if (city.equals(currentCity))
            activity.updateLocationHint();
        else {
            WeatherSettings.getInstance().setCity(city);
            WeatherSettings.getInstance().setCanUseCurrentLocation(false);
            // A user-chosen unit is kept; only otherwise is the unit derived from the country
            // code.
            if (!WeatherSettings.getInstance().hasSetTempUnitByUser())
                WeatherSettings.getInstance().setTempUnit(TemperatureUtils.getTemperatureUnit(city.getCountryCode()));

            WeatherSettings.getInstance().setSkipWeather(false);
            if (WeatherSettings.getInstance().needShowLocationTip()) {
                WeatherSettings.getInstance().setNeedShowLocationTip(false);
            }

        }
    }
}
