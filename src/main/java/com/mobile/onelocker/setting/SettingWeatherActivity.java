/*
 * Shows and edits weather settings: it displays the icon of the stored temperature unit and the
 * stored city's name, opens the location screen, and toggles the unit. It registers with the
 * default EventBus in refreshViews and unregisters in onDestroy, and each
 * WeatherSettingsChangedEvent redraws the icon and prompt.
 */
package com.mobile.onelocker.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.event.WeatherSettingsChangedEvent;
import com.mobile.onelocker.weather.forecast.WoeidCity;
import com.mobile.onelocker.weather.settings.TemperatureUnit;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

public class SettingWeatherActivity extends SettingBaseActivity {

    private View titleView ;
    private View locationButton;
    private View unitButton;
    private ImageView unitIcon;
    private TextView locationPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_weather);
        titleView = findViewById(R.id.settings_weather_title);
        locationButton = findViewById(R.id.btn_set_location);
        unitButton = findViewById(R.id.btn_unit_toggle);
        unitIcon = (ImageView)findViewById(R.id.unit_status);
        locationPrompt = (TextView)findViewById(R.id.current_location_prompt);
        titleView.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        unitButton.setOnClickListener(this);
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus keeps a reference to the destroyed activity and keeps calling
        // onEvent on it.
        EventBus.getDefault().unregister(this);
    }

    private void updateUnitIcon() {
        int drawable = WeatherSettings.getInstance().getTempUnit().iconRes;
        unitIcon.setImageResource(drawable);
    }

    private void updateLocationPrompt() {
        WoeidCity city = WeatherSettings.getInstance().getCity();
        // With no stored city the prompt text is set to null, which shows it empty.
        locationPrompt.setText(city == null ? null : city.getName());
    }

    @Override
    public final void refreshViews() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateUnitIcon();
        updateLocationPrompt();
    }

    /**
     * Called by EventBus, found by its method name, for each posted WeatherSettingsChangedEvent.
     */
    public void onEvent(WeatherSettingsChangedEvent event) {
        updateUnitIcon();
        updateLocationPrompt();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_weather_title:
                onBackPressed();
                break;
            case R.id.btn_set_location:
                Intent it = new Intent(this, SettingLocationActivity.class);
                // The extra is set to false for this entry point.
                it.putExtra("is_back_to_locker", false);
                startActivity(it);
                AppLogger.logInfoPersist("SettingWeatherActivity", "[trackClickLocation]");
                BelugaBoostAnalytics.trackEvent("weather", "click", "location");
                break;
            case R.id.btn_unit_toggle:
                // Any unit other than centigrade switches to centigrade, so the toggle alternates
                // between the two.
                if (WeatherSettings.getInstance().getTempUnit() == TemperatureUnit.centigrade) {
                    WeatherSettings.getInstance().setTempUnit(TemperatureUnit.fahrenheit);
                } else {
                    WeatherSettings.getInstance().setTempUnit(TemperatureUnit.centigrade);
                }
                // Marks the unit as user-chosen, which CityItemClickListener checks before
                // deriving a unit from a city's country code.
                WeatherSettings.getInstance().markTempUnitSetByUser();
                AppLogger.logInfoPersist("SettingWeatherActivity", "[trackClickUnit]");
                BelugaBoostAnalytics.trackEvent("weather", "click", "unit");
            default:
                break;
        }
    }
}
