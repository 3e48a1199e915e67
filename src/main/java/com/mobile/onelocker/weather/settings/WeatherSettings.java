/*
 * Keeps the weather options in preferences through WallpaperHelper and offers typed getters and
 * setters over them, from one lazily built instance holding the application context. The setters
 * for refresh type, temperature unit, location tip and current-location use first read the decoded
 * stored value. They write and post a WeatherSettingsChanged event only when the new value
 * differs. setCity does the same for non-null cities but always writes and posts for null. The
 * remaining setters write without comparing and post nothing.
 */
package com.mobile.onelocker.weather.settings;

import android.content.Context;

import com.mobile.app.AppContext;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.weather.forecast.WoeidCity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherSettings {
    private static WeatherSettings instance;
    private Context context;

    private WeatherSettings(Context appContext) {
        this.context = appContext;
    }

    /**
     * Built from AppContext's context on the first call; later calls return that same instance.
     */
    public static WeatherSettings getInstance() {
        if (instance == null) {
            instance = new WeatherSettings(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Each comparing setter calls this after its write, so subscribers to the posted event read
     * the new value.
     */
    private static void notifySettingsChanged() {
        WeatherDataHelper.getInstance();
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.WeatherSettingsChanged);
        EventBus.getDefault().post(event);
    }

    public final boolean hasSetTempUnitByUser() {
        return WallpaperHelper.getBooleanPreference(this.context, null, "weather_has_set_temperature_unit_from_user", false);
    }

    public final void markTempUnitSetByUser() {
        WallpaperHelper.putBooleanPreference(this.context, null, "weather_has_set_temperature_unit_from_user", true);
    }

    public final void setWeatherAccessAgreement(boolean agreed) {
        WallpaperHelper.putBooleanPreference(this.context, null, "weather_access_agreement", agreed);
    }

    public final void setLastRefreshTime(long timestamp) {
        WallpaperHelper.putLongPreference(this.context, null, "weather_last_refresh_time", timestamp);
    }

    public final void setLastRefreshLocationTime(long timestamp) {
        WallpaperHelper.putLongPreference(this.context, null, "weather_last_refresh_location_time", timestamp);
    }

    public final void setCity(WoeidCity city) {
        // Null always clears the stored city and notifies, even if none was stored. A non-null
        // city is written only when WoeidCity.equals finds it different from the stored one.
        if (city == null || !city.equals(getCity())) {
            String cityString = "";
            if (city != null) {
                // If toJson fails, the empty string is stored, which getCity reads back as no
                // city.
                try {
                    cityString = city.toJson().toString();
                } catch (JSONException e) {
                }
            }
            WallpaperHelper.putStringPreference(this.context, null, "city", cityString);
            notifySettingsChanged();
        }
    }

    public final void setSkipWeather(boolean skip) {
        WallpaperHelper.putBooleanPreference(this.context, null, "weather_skip_weather", skip);
    }

    public final void setTempType(RefreshType type) {
        // The comparison uses the decoded value, so with nothing stored getTempType already
        // reports static_type and setting static_type writes nothing.
        if (getTempType() != type) {
            WallpaperHelper.putStringPreference(this.context, null, "weather_temp_type", type.label);
            notifySettingsChanged();
        }
    }

    public final void setTempUnit(TemperatureUnit unit) {
        // An unset preference reads as -1 and decodes to centigrade, so setting centigrade then
        // stores nothing and posts no event.
        if (getTempUnit() != unit) {
            WallpaperHelper.putIntPreference(this.context, "weather_temp_unit", unit.code);
            notifySettingsChanged();
        }
    }

    public final void setNeedShowLocationTip(boolean needShow) {
        if (needShow != needShowLocationTip()) {
            WallpaperHelper.putBooleanPreference(this.context, null, "weather_need_show_set_location_for_weather_tip", needShow);
            notifySettingsChanged();
        }
    }

    /**
     * A stored city that fails to parse counts as absent here.
     */
    public final boolean hasLocationOrCity() {
        return canUseCurrentLocation() || getCity() != null;
    }

    /**
     * 0 when never set, which NetworkChangeReceiver's three-hour test treats as stale.
     */
    public final long getLastRefreshTime() {
        return WallpaperHelper.getLongPreference(this.context, null, "weather_last_refresh_time", 0L);
    }

    public final long getLastRefreshLocationTime() {
        return WallpaperHelper.getLongPreference(this.context, null, "weather_last_refresh_location_time", 0L);
    }

    public final TemperatureUnit getTempUnit() {
        return TemperatureUnit.fromCode(WallpaperHelper.getIntPreference(this.context, "weather_temp_unit", -1));
    }

    public final RefreshType getTempType() {
        return RefreshType.fromLabel(WallpaperHelper.getStringPreference(this.context, null, "weather_temp_type", null));
    }

    public final boolean canUseCurrentLocation() {
        return WallpaperHelper.getBooleanPreference(this.context, null, "weather_can_use_current_location_information", false);
    }

    public final void setCanUseCurrentLocation(boolean canUse) {
        if (canUseCurrentLocation() != canUse) {
            WallpaperHelper.putBooleanPreference(this.context, null, "weather_can_use_current_location_information", canUse);
            notifySettingsChanged();
        }
    }

    public final WoeidCity getCity() {
        // Both the empty default and malformed JSON raise JSONException, so a null result means no
        // valid city is stored.
        String cityString = WallpaperHelper.getStringPreference(this.context, null, "city", "");
        WoeidCity city = null;
        try {
            city = WoeidCity.fromJson(new JSONObject(cityString));
        } catch (JSONException e) {
        }
        return city;
    }

    public final boolean isSkipWeather() {
        return WallpaperHelper.getBooleanPreference(this.context, null, "weather_skip_weather", false);
    }

    public final boolean needShowLocationTip() {
        // Defaults to true, so the tip counts as needed until it is set to false.
        return WallpaperHelper.getBooleanPreference(this.context, null, "weather_need_show_set_location_for_weather_tip", true);
    }
}
