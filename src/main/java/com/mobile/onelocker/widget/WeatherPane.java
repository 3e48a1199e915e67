/*
 * Shows a weather summary on the locker: city name, low-to-high range, current temperature and a
 * condition icon, and reports when it is shown and clicked. onFinishInflate binds the child views,
 * registers for sticky EventBus events and sets the first visibility from the weather settings.
 * Data and settings change events are handed to the view's queue through post rather than handled
 * on the delivering thread. updateWeatherInfo fills the views from a city and weather record or
 * hides the pane. Clicks either tell the temperature manager the weather was shown or lead to the
 * location settings screen.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.app.AppContext;
import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.event.WeatherDataChangedEvent;
import com.mobile.onelocker.event.WeatherSettingsChangedEvent;
import com.mobile.onelocker.manager.WeatherTemperatureManager;
import com.mobile.onelocker.setting.SettingLocationActivity;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobile.onelocker.weather.forecast.Condition;
import com.mobile.onelocker.weather.forecast.Forecast;
import com.mobile.onelocker.weather.forecast.Weather;
import com.mobile.onelocker.weather.forecast.WoeidCity;
import com.mobile.onelocker.weather.settings.RefreshType;
import com.mobile.onelocker.weather.settings.TemperatureUtils;
import com.mobile.onelocker.weather.settings.TemperatureUnit;
import com.mobile.onelocker.weather.settings.WeatherDataHelper;
import com.mobile.onelocker.weather.settings.WeatherCondition;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

public class WeatherPane extends RelativeLayout implements View.OnClickListener {

    /**
     * temperature view when in static status.
     */
    TransitionTextView staticTemperatureView;

    /**
     * temperature view when in realtime status.
     */
    TransitionTextView realtimeTemperatureView;

    TransitionTextView cityNameView;

    ImageView typeIcon;

    /**
     * warning view shown when the location tip is needed.
     */
    View warningInfoView;

    /**
     * Read during construction, after super has set up the view, and joined to numbers to form
     * every temperature label.
     */
    private final String temperatureSymbol = getResources().getString(R.string.temperature_symbol);

    private final String temperatureSeparator = getResources().getString(R.string.temperature_separator);

    /**
     * Makes the info-container click notify the temperature manager at most once; cleared whenever
     * the pane is reported hidden.
     */
    private boolean infoClicked;

    public WeatherPane(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the location settings screen.
     */
    static void openLocationSetting() {
        Intent intent = new Intent(AppContext.get(), SettingLocationActivity.class);
        // NEW_TASK is required when an activity is started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_back_to_locker", true);
        AppContext.get().startActivity(intent);
    }

    /**
     * Shows the given weather data on the pane, or hides the pane when the data can't be shown.
     */
    static void updateWeatherInfo(WeatherPane pane, WoeidCity location, Weather weatherInfo) {
        // While the location tip is needed, the method does nothing, leaving the pane's visibility
        // and text as they were.
        if (!WeatherSettings.getInstance().needShowLocationTip()) {
            // All four parts must be present; if any is missing (no forecast entry included), the
            // pane is hidden.
            if (location != null && weatherInfo != null && weatherInfo.condition != null && weatherInfo.forecasts != null
                    && !weatherInfo.forecasts.isEmpty()) {
                Condition current = weatherInfo.condition;
                Forecast forecast = (Forecast) weatherInfo.forecasts.get(0);
                // The icon comes from the current condition code, falling back to the first
                // forecast's code; when neither maps to a condition, the pane is hidden.
                WeatherCondition weatherIcon = WeatherCondition.fromCode(current.code);
                if (weatherIcon == null) {
                    weatherIcon = WeatherCondition.fromCode(forecast.code);
                }
                if (weatherIcon == null) {
                    pane.setVisibility(GONE);
                } else {
                    pane.setVisibility(VISIBLE);
                    final boolean fahrenheit = WeatherSettings.getInstance().getTempUnit() == TemperatureUnit.fahrenheit;
                    // Converted values are rounded up with Math.ceil, so 69.8 becomes 70 and 30.2
                    // becomes 31; Celsius values are used as stored.
                    int currentTemperature = fahrenheit ? (int) Math.ceil(TemperatureUtils.celsiusToFahrenheit(current.temp)) : current.temp;
                    int maxTemperature = fahrenheit ? (int) Math.ceil(TemperatureUtils.celsiusToFahrenheit(forecast.high)) : forecast.high;
                    int minTemperature = fahrenheit ? (int) Math.ceil(TemperatureUtils.celsiusToFahrenheit(forecast.low)) : forecast.low;
                    String cityName = location.getName();
                    pane.cityNameView.setText(cityName);
                    // Built as low, symbol, separator, high, symbol, for example a low of 12 and a
                    // high of 20 joined by the separator string.
                    String rangeText = minTemperature + pane.temperatureSymbol + pane.temperatureSeparator + maxTemperature + pane.temperatureSymbol;
                    pane.staticTemperatureView.setText(rangeText);
                    String realtimeText = currentTemperature + pane.temperatureSymbol;
                    pane.realtimeTemperatureView.setText(realtimeText);
                    pane.typeIcon.setImageResource(weatherIcon.iconRes);
                }
            } else {
                pane.setVisibility(GONE);
            }
        }
    }

    private static void trackClickPane() {
        // Each pane click is logged, sent as a weather/click/pane analytics event and recorded as
        // behaviour step 10.
        AppLogger.logInfoPersist("WeatherPane", "[trackClickPane]");
        BelugaBoostAnalytics.trackEvent("weather", "click", "pane");
        BehaviorTracker.getInstance().appendStep(10);
    }

    private boolean isWeatherVisible() {
        return getVisibility() == VISIBLE;
    }

    public final void onPaneVisibilityChanged(boolean visible) {
        // When shown with a location or city set, it sends a tag of "success" or "error", then
        // "_auto" or "_customize", and for errors "_" plus the helper's error code, such as
        // "error_customize_" followed by that code. The manager is told the weather was shown only
        // if the pane is visible. When hidden, the manager is told and the one-time click flag is
        // reset.
        if (visible) {

            if (WeatherSettings.getInstance().hasLocationOrCity()) {

                final boolean weatherVisible = isWeatherVisible();
                StringBuffer actionTag = new StringBuffer(weatherVisible ? "success" : "error");

                String fromWhere = WeatherSettings.getInstance().canUseCurrentLocation() ? "auto" : "customize";

                actionTag.append("_").append(fromWhere);

                if (!weatherVisible) {
                    actionTag.append("_").append(WeatherDataHelper.getInstance().getErrorCode());
                }
                String actionString = actionTag.toString();
                AppLogger.logDebugPersist("WeatherPane", "[trackIskWeatherShown] " + actionString);

                BelugaBoostAnalytics.trackEvent("weather", "show", actionString);
            }

            if (isWeatherVisible()) {
                WeatherTemperatureManager.getInstance().onWeatherShown();
            }
        } else {
            WeatherTemperatureManager.getInstance().onWeatherHidden();
            infoClicked = false;
        }
    }

    @Override
    public void onClick(View v) {

        // Only the info and warning containers are handled; clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.weather_info_container:
                if (!infoClicked) {
                    WeatherTemperatureManager.getInstance().onWeatherShown();
                    infoClicked = true;
                }
                trackClickPane();
                break;

            case R.id.warning_info_container:
                trackClickPane();
                // The location runnable runs through runOrUnlock, which receives the secure-mode
                // flag and the lock tip text, so opening settings can depend on the lock state.
                ScreenUtils.runOrUnlock(new LocationSettingRunnable(this), SecurityModeChecker.isSecureModeEnabled(), ScreenUtils.getLockTipsText());
                break;
        }

    }

    public void onEvent(WeatherDataChangedEvent event) {
        // EventBus delivers onEvent on the posting thread; View.post moves the update onto the UI
        // thread before the views are touched.
        post(new WeatherDataRunnable(this, event));
    }

    public void onEvent(WeatherSettingsChangedEvent event) {
        post(new WeatherVisibilityRunnable(this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        staticTemperatureView = (TransitionTextView) findViewById(R.id.temperature_static);
        realtimeTemperatureView = (TransitionTextView) findViewById(R.id.temperature_realtime);
        cityNameView = (TransitionTextView) findViewById(R.id.city_name);
        typeIcon = (ImageView) findViewById(R.id.type);
        warningInfoView = findViewById(R.id.warning_info_container);

        findViewById(R.id.weather_info_container).setOnClickListener(this);

        warningInfoView.setOnClickListener(this);

        // The check keeps a reinflated pane from registering twice; sticky registration also
        // delivers the most recent sticky events at once, so the latest weather data arrives
        // without waiting for a new post.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        final WeatherDataHelper weatherDataHelper = WeatherDataHelper.getInstance();

        final boolean hasLocation = WeatherSettings.getInstance().hasLocationOrCity();
        final boolean showTip = WeatherSettings.getInstance().needShowLocationTip();

        // A known location or city shows the pane and asks the helper to check for stale data;
        // otherwise a needed tip shows the pane with the warning view; otherwise the pane is
        // hidden.
        if (hasLocation) {
            setVisibility(VISIBLE);
            weatherDataHelper.checkStaleData();
        } else if (showTip) {
            setVisibility(VISIBLE);
            warningInfoView.setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        // The realtime temperature view is shown only for the realtime refresh type; the static
        // range view is left as inflated.
        final boolean realTimeType = WeatherSettings.getInstance().getTempType() == RefreshType.realtime_type;
        realtimeTemperatureView.setVisibility(realTimeType ? VISIBLE : GONE);
    }
}
