/*
 * Handles the confirm button of the location dialog by turning on skip-weather, dropping the
 * location tip flag, hiding the dialog and leaving the screen back to the locker.
 */
package com.mobile.onelocker.setting;

import android.view.View;

import com.mobile.onelocker.weather.settings.WeatherSettings;

final class ConfirmLocationListener implements View.OnClickListener
{
    private SettingLocationActivity activity;

    ConfirmLocationListener(SettingLocationActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        // No city is stored here; the choice recorded is to skip weather.
        WeatherSettings.getInstance().setSkipWeather(true);
        if (WeatherSettings.getInstance().needShowLocationTip()) {
            WeatherSettings.getInstance().setNeedShowLocationTip(false);
        }

        activity.dialogContainer.setVisibility(View.GONE);
        activity.returnToLocker();
        activity.finish();
    }
}
