/*
 * Keeps the app's weather state, the current city and its latest Weather, and publishes each
 * change as a sticky WeatherDataChangedEvent on the EventBus. Settings changes arrive through
 * onEvent and updateSettings. Location lookups go out through LocationRequestTask and come back in
 * onCityFound or onError. Weather fetches go out through WeatherRefreshTask and come back in
 * onResponse or onErrorResponse. Both kinds of work are posted to one main-looper Handler with a
 * 300 ms debounce, retried every 10 s on failure, and checked against a three-hour age limit.
 */
package com.mobile.onelocker.weather.settings;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.crashlytics.android.Crashlytics;
import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.BaseEvent.EventType;
import com.mobile.onelocker.event.WeatherDataChangedEvent;
import com.mobile.onelocker.event.WeatherSettingsChangedEvent;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.setting.crypto.NetworkErrors;
import com.mobile.onelocker.weather.forecast.CityCallback;
import com.mobile.onelocker.weather.forecast.Weather;
import com.mobile.onelocker.weather.forecast.WeatherRequester;
import com.mobile.onelocker.weather.forecast.WoeidCity;

import de.greenrobot.event.EventBus;

public class WeatherDataHelper implements Response.ErrorListener, Response.Listener, CityCallback {
    private static WeatherDataHelper instance;

    Context context;

    /**
     * city and weather are package-private because WeatherRefreshTask reads city and clears
     * weather directly; either may be null.
     */
    WoeidCity city;
    Weather weather;
    /**
     * The unit seen on the previous updateSettings call, kept only to detect a unit change; it is
     * null until the first call.
     */
    private TemperatureUnit temperatureUnit;

    private BroadcastReceiver connectivityReceiver;
    private ContentObserver locationObserver;

    /**
     * Consecutive-failure counters for weather fetches and location lookups. Each allows four
     * retries before giving up, as traced in onError.
     */
    private int weatherRetryCount = 0;
    private int locationRetryCount = 0;

    /**
     * Bound to the main looper, so both posted tasks run on the main thread.
     */
    private Handler handler;

    /**
     * The same Runnable instances are used for every post, so removeCallbacks can drop a pending
     * post before a new one is queued. This is what collapses a burst of schedule calls into one
     * run.
     */
    private Runnable refreshRunnable = new WeatherRefreshTask(this);

    private Runnable locationRunnable = new LocationRequestTask(this);

    /**
     * needsRefresh marks a location lookup as due and refreshPending marks a weather fetch as due.
     * Each is cleared only when the matching schedule method actually posts its task.
     */
    boolean needsRefresh = false;
    boolean refreshPending = false;

    /**
     * Last error codes returned by getErrorCode when there is no city or no weather. A successful
     * lookup or fetch restores these starting values.
     */
    private int locationError = 10001;
    private int weatherError = 200007;

    private WeatherDataHelper(Context context) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());

        // Registering comes first so settings events reach onEvent from the start. updateSettings
        // may already schedule a fetch; the scheduleWeatherRequest call below then replaces that
        // pending post instead of adding a second one.
        EventBus.getDefault().register(this);

        updateSettings();

        scheduleWeatherRequest();
        if (WeatherSettings.getInstance().canUseCurrentLocation()) {
            scheduleLocationLookup();
        }
        if (WeatherSettings.getInstance().hasLocationOrCity()) {
            registerConnectivityReceiver();
        }
        if (WeatherSettings.getInstance().canUseCurrentLocation()) {
            registerLocationObserver();
        }
    }

    public static WeatherDataHelper getInstance() {
        if (instance == null) {
            instance = new WeatherDataHelper(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Checks the GPS provider only; other location providers do not count.
     */
    static boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Marks a location lookup as due; refreshIfStale runs it the next time the pane shows.
     */
    static void scheduleLocationRetry(WeatherDataHelper helper) {
        helper.needsRefresh = true;
    }

    /**
     * Marks a weather fetch as due; checkStaleData runs it the next time the pane shows.
     */
    static void scheduleWeatherRequest(WeatherDataHelper helper) {
        helper.refreshPending = true;
    }

    /**
     * The null check keeps the receiver from being registered twice. onEvent unregisters it and
     * sets the field back to null, so a later call can register it again.
     */
    private void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new NetworkChangeReceiver(this);
            this.context.registerReceiver(this.connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void registerLocationObserver() {
        if (locationObserver == null) {
            ContentResolver resolver = context.getContentResolver();
            // Watches the secure setting that lists the allowed location providers, without
            // notifications for descendant URIs.
            final Uri locationProviderSetting = Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            locationObserver = new GpsStatusObserver(this, handler);
            resolver.registerContentObserver(locationProviderSetting, false, locationObserver);
        }
    }

    /**
     * Does nothing while isWeatherEnabled is false, leaving refreshPending as it was. Otherwise it
     * cancels every in-flight WeatherRequest and any queued refresh, then posts a new refresh 300
     * ms later, so several calls within that window produce one fetch.
     */
    private void scheduleWeatherRequest() {
        if (isWeatherEnabled()) {
            refreshPending = false;
            WeatherRequester.getInstance().cancelRequests();
            handler.removeCallbacks(this.refreshRunnable);
            handler.postDelayed(this.refreshRunnable, 300);
        }
    }

    private void updateSettings() {
        // Compares the stored unit and city with the previous values, so only real changes clear
        // data or notify subscribers.
        TemperatureUnit tempUnit = WeatherSettings.getInstance().getTempUnit();

        TemperatureUnit oldTempUnit = temperatureUnit;
        temperatureUnit = tempUnit;

        WoeidCity newCity = WeatherSettings.getInstance().getCity();
        WoeidCity oldCity = city;
        city = newCity;
        // With no city, fetching stops and empty weather is published. With a new woeid, the old
        // city's weather is dropped and published at once, then a fetch is scheduled. A city with
        // the same woeid but different name fields replaces the field without a refetch.
        if (newCity == null) {
            WeatherRequester.getInstance().cancelRequests();
            weather = null;
            notifyWeatherChanged();
        } else if (!newCity.equals(oldCity)) {
            weather = null;
            notifyWeatherChanged();
            scheduleWeatherRequest();
        }
        // A unit change alone keeps the stored weather and only republishes it, so subscribers can
        // redraw in the new unit. oldTempUnit is null on the first call, so that call never counts
        // as a change.
        if (weather != null && city != null && oldTempUnit != null && oldTempUnit != tempUnit) {
            notifyWeatherChanged();
        }
        if (WeatherSettings.getInstance().canUseCurrentLocation()) {
            refreshIfStale();
        }
    }

    final void notifyWeatherChanged() {
        // Posted sticky, so a subscriber that registers later still receives the last city and
        // weather, either of which may be null.
        WeatherDataChangedEvent event = (WeatherDataChangedEvent) BaseEvent.makeEvent(EventType.WeatherDataChanged);
        event.setParameters(city, weather);
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Fetches and lookups need all three conditions: the locker enabled, a location or city
     * configured, and a network connection.
     */
    private boolean isWeatherEnabled() {
        return LockerSettings.isLockerEnabled()
                && WeatherSettings.getInstance().hasLocationOrCity()
                && NetworkErrors.isNetworkConnected(context);
    }

    @Override
    public final void onError(int errorCode) {
        boolean shouldNotifyError = false;

        AppLogger.logDebugPersist("WeatherDataHelper", "error when request current location");

        locationError = errorCode;
        // Retry trace: the count starts at 0 and grows after each retry. Failures seen at counts 0
        // to 3 each post a lookup 10 s later, and the fifth consecutive failure, at count 4, gives
        // up and resets the count to 0. A disabled state or an unusable current location gives up
        // at once.
        if (locationRetryCount > 3 || !isWeatherEnabled() || !WeatherSettings.getInstance().canUseCurrentLocation()) {
            shouldNotifyError = true;
            locationRetryCount = 0;
        } else {
            shouldNotifyError = false;
            handler.removeCallbacks(locationRunnable);
            handler.postDelayed(locationRunnable, 10000);

            locationRetryCount++;
        }

        // data older than three hours is dropped once retrying gives up
        if (shouldNotifyError && city != null) {
            long lastRefresh = WeatherSettings.getInstance().getLastRefreshTime();
            if (Math.abs(System.currentTimeMillis() - lastRefresh) > 10800000) {
                weather = null;
                // Clearing the city as well makes getErrorCode report the location error from then
                // on.
                city = null;
                notifyWeatherChanged();
            }
        }
    }

    @Override
    public final void onCityFound(WoeidCity woeidCity) {
        // Any reported location clears the location error, even when the city has not changed, and
        // any found city dates the location, which refreshIfStale looks up again 3 h later.
        locationError = 10001;
        if (woeidCity != null) {
            WeatherSettings.getInstance().setLastRefreshLocationTime(System.currentTimeMillis());
        }

        // Only a different woeid resets the retry count and stores the city in WeatherSettings.
        // The temperature unit then follows the city's country code unless the user has chosen
        // one.
        if (WeatherSettings.getInstance().canUseCurrentLocation() && woeidCity != null && !woeidCity.equals(city)) {
            locationRetryCount = 0;
            city = woeidCity;

            WeatherSettings.getInstance().setCity(woeidCity);

            if (!WeatherSettings.getInstance().hasSetTempUnitByUser()) {
                TemperatureUnit defaultUnit = TemperatureUtils.getTemperatureUnit(woeidCity.getCountryCode());
                WeatherSettings.getInstance().setTempUnit(defaultUnit);

            }
            scheduleWeatherRequest();
        }
    }

    /**
     * With weather disabled, this only drops weather older than three hours and keeps the city.
     * With weather enabled, it fetches when a fetch is pending, nothing is cached, or the last
     * success was over three hours ago. Math.abs also treats a last-refresh time more than three
     * hours in the future as stale.
     */
    public final void checkStaleData() {
        boolean shouldRefresh = false;

        if (!isWeatherEnabled()) {
            if (weather != null) {
                long lastRefresh = WeatherSettings.getInstance().getLastRefreshTime();
                if (Math.abs(System.currentTimeMillis() - lastRefresh) > 10800000) {
                    weather = null;
                    notifyWeatherChanged();
                }
            }
        } else {
            if (refreshPending || weather == null) {
                shouldRefresh = true;
            }
            long lastRefresh = WeatherSettings.getInstance().getLastRefreshTime();
            if (Math.abs(System.currentTimeMillis() - lastRefresh) > 10800000) {
                shouldRefresh = true;
            }
            if (shouldRefresh) {
                scheduleWeatherRequest();
            }
        }
    }

    /**
     * Same staleness rule for the location. A lookup is scheduled when flagged, when no city is
     * known, or when 3 h have passed since the last city was found.
     */
    public final void refreshIfStale() {

        boolean shouldRefresh = false;

        // When weather is disabled or the current location cannot be used, nothing is scheduled
        // and needsRefresh keeps its value.
        if (isWeatherEnabled() && WeatherSettings.getInstance().canUseCurrentLocation()) {
            if (needsRefresh || city == null) {
                shouldRefresh = true;
            }
            long lastRefreshTime = WeatherSettings.getInstance().getLastRefreshLocationTime();
            if (Math.abs(System.currentTimeMillis() - lastRefreshTime) > 10800000) {
                shouldRefresh = true;
            }
            if (shouldRefresh) {
                scheduleLocationLookup();
            }
        }
    }

    public final void scheduleLocationLookup() {
        // Uses the same debounce as scheduleWeatherRequest, but does not cancel a lookup that
        // WeatherManager has already started.
        if (isWeatherEnabled() && WeatherSettings.getInstance().canUseCurrentLocation()) {
            needsRefresh = false;
            handler.removeCallbacks(locationRunnable);
            handler.postDelayed(locationRunnable, 300);
        }
    }

    public final int getErrorCode() {
        // Precedence: no network gives 40002, then no city gives the last location error, then no
        // weather gives the last weather error; with both city and weather present, the default
        // 40001 is returned.
        int errorCode = 40001;

        if (!NetworkErrors.isNetworkConnected(context)) {
            errorCode = 40002;
        } else if (city == null) {
            errorCode = locationError;
        } else {
            if (weather == null) {
                errorCode = weatherError;
            }
        }
        return errorCode;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        boolean shouldStopRetry = false;

        AppLogger.logDebugPersist("WeatherDataHelper", "error when request weather");

        // weatherError is updated before the null check below, so getErrorCode reflects the latest
        // failure.
        weatherError = NetworkErrors.getErrorCode(error);

        if (error != null) {
            int errorCode = NetworkErrors.getErrorCode(error);
            BelugaBoostAnalytics.trackEvent("request_data", "weather", "error_" + errorCode);
            // Every non-null error is counted in analytics under its code, and code 200006 is also
            // sent to Crashlytics.
            if (errorCode == 200006) {
                Crashlytics.logException(error);
            }
        }

        // Same retry rule as onError: four retries 10 s apart, then give up and reset. On giving
        // up, only weather older than three hours is dropped; the city stays.
        if (weatherRetryCount > 3 || !isWeatherEnabled()) {
            shouldStopRetry = true;
            weatherRetryCount = 0;
        } else {
            shouldStopRetry = false;

            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 10000);

            weatherRetryCount++;
        }

        if (shouldStopRetry && weather != null) {
            long lastRefresh = WeatherSettings.getInstance().getLastRefreshTime();
            if (Math.abs(System.currentTimeMillis() - lastRefresh) > 10800000) {
                weather = null;
                notifyWeatherChanged();
            }
        }

    }

    public void onEvent(WeatherSettingsChangedEvent event) {
        updateSettings();
        // updateSettings runs first, so city and unit are current before receivers are added or
        // removed. With no location or city, all queued and in-flight work is cancelled and the
        // connectivity receiver is removed.
        if (WeatherSettings.getInstance().hasLocationOrCity()) {
            registerConnectivityReceiver();
        } else {
            WeatherRequester.getInstance().cancelRequests();
            handler.removeCallbacks(this.refreshRunnable);
            handler.removeCallbacks(this.locationRunnable);
            // Unregistering can throw, for example IllegalArgumentException for a receiver that is
            // not registered. That is swallowed so the settings update still finishes.
            try {
                if (connectivityReceiver != null) {
                    context.unregisterReceiver(connectivityReceiver);
                    connectivityReceiver = null;
                }
            } catch (Throwable ex) {

            }
        }
        // The location-settings observer is kept only while the current location may be used.
        if (WeatherSettings.getInstance().canUseCurrentLocation()) {
            registerLocationObserver();
        } else {
            try {
                if (locationObserver != null) {
                    context.getContentResolver().unregisterContentObserver(locationObserver);
                    locationObserver = null;
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * A success resets the error code and the retry count, publishes the new weather, and only
     * then stamps the refresh time that the three-hour checks compare against.
     */
    @Override
    public void onResponse(Object obj) {
        Weather weather = (Weather) obj;
        weatherError = 200007;
        weatherRetryCount = 0;
        this.weather = weather;
        notifyWeatherChanged();
        WeatherSettings.getInstance().setLastRefreshTime(System.currentTimeMillis());
    }

}
