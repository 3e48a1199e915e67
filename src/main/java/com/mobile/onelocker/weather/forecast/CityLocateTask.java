/*
 * Finds the device's current city on an AsyncTask worker thread and hands it to a CityCallback on
 * the main thread. locate first waits on a LocationWaiter, whose listeners are started and timed
 * out through main-thread posts. If no fix arrives it falls back to the last known fix, and with
 * no coordinates at all it asks an IP geolocation service for a city name and resolves it with
 * getCityByName. A fix within 1000 m of the previous one reuses cachedCity; otherwise
 * getCityWithLocation reverse-geocodes it. onPostExecute then delivers either the city or the last
 * code passed to reportError.
 */
package com.mobile.onelocker.weather.forecast;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.crashlytics.android.Crashlytics;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.util.MainThreadHandler;

import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class CityLocateTask extends AsyncTask {

    /* package */
    static final String tag = CityLocateTask.class.getSimpleName();
    /**
     * May be null; onPostExecute then discards the outcome.
     */
    private final CityCallback callback;
    // 10001 表示没有错误
    private int errorCode = 10001;
    private final Context context;
    /**
     * City from the previous locate call in this task. The IP path returns it unchanged when the
     * service reports the same name, and the coordinate path returns it when the new fix lies
     * under 1000 m from cachedLatLng.
     */
    private WoeidCity cachedCity;
    /**
     * Two-element array {latitude, longitude} of the fix that produced cachedCity. It is null
     * after a failed coordinate lookup or an IP result that differs from cachedCity, and while
     * null the distance shortcut is skipped.
     */
    private double[] cachedLatLng;

    public CityLocateTask(Context context, CityCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Asks the network provider for its last fix first and tries GPS only when that yields null.
     * Each call has its own try, so an exception from one provider is logged and does not stop the
     * other. A null result means neither provider had a fix.
     */
    private static Location findLastKnownLocation(LocationManager locationManager) {
        Location result = null;
        try {
            result = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            AppLogger.logWarnPersist(tag, "getLastKnownLocation NETWORK_PROVIDER exception: " + e);
            Crashlytics.logException(e);
        }

        if (result == null) {
            try {
                result = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                AppLogger.logWarnPersist(tag, "getLastKnownLocation GPS_PROVIDER exception: " + e);
                Crashlytics.logException(e);
            }
        }

        return result;
    }

    /**
     * Builds a query condition with the value in double quotes; for example, key gflags and value
     * R give gflags="R".
     */
    private static String buildQueryClause(String key, String value) {
        return key + "=\"" + value + "\"";
    }

    /**
     * Stores the code in the errorCode field, which onPostExecute hands to onError, and tracks an
     * analytics event such as error_10003. Each report overwrites the earlier one, so the callback
     * sees the last failure. throwable is null when the failure is only a bad status or missing
     * data.
     */
    private void reportError(int errorCode, Throwable throwable) {
        this.errorCode = errorCode;

        BelugaBoostAnalytics.trackEvent(
                "request_data",
                "location",
                "error_" + errorCode);

        if (throwable != null) {
            Crashlytics.logException(throwable);
        }
    }

    /**
     * Runs on the worker thread and blocks until the location attempt ends, which takes about 60
     * seconds at most, and then until the HTTP lookups finish. Returns the city or null, and
     * updates cachedCity and cachedLatLng for the next call.
     */
    private WoeidCity locate() {
        WoeidCity result;
        // One client serves every lookup in this call. The finally block closes it on every exit,
        // including the early return of a cached city.
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("AndroidHttpClient");

        try {
            Location location;
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // 方案一：用户定位
            LocationWaiter waiter = new LocationWaiter(locationManager);
            // Listener registration is posted to the main thread, whose looper delivers the
            // location callbacks; the pool thread running this method has no looper. The 60000 ms
            // timeout makes the wait below end even if no fix and no provider failure ever
            // arrives.
            MainThreadHandler.post(new StartLocationRunnable(waiter));
            MainThreadHandler.postDelayed(new LocationTimeoutRunnable(waiter), 60 * 1000);

            // The loop re-checks locating after every wake-up and ignores interrupts. Only
            // stopLocating, or a startLocating that registered no provider, releases this thread.
            synchronized (waiter) {
                while (waiter.locating) {
                    try {
                        waiter.wait();
                    } catch (InterruptedException e) {
                        // Do nothing
                    }
                }
            }

            // 方案1.1：查看定位结果
            // 如果有定位结果，用定位结果直接查询
            // 如果没有定位到，使用最新的定位坐标进行定位
            // 如果最近也没有坐标，使用IP进行定位
            location = waiter.location;

            if (location == null) {
                // 查看最近的定位坐标
                location = findLastKnownLocation(locationManager);
                if (location != null) {
                    AppLogger.logDebugPersist(tag, "using last known location: " + location);
                } else {
                    AppLogger.logWarnPersist(tag, "fail to getLastKnownLocation");
                }
            } else {
                AppLogger.logDebugPersist(tag, "located at: " + location);
            }

            // 按IP定位城市名称，再按城市名称进行查询
            if (location == null) {
                AppLogger.logDebugPersist(tag, "faied to get location with gps T T.");
                result = getCityByIp(httpClient);
                // The IP result has no coordinates, so stored coordinates are dropped when the
                // city changed. Otherwise a later fix near the old coordinates would return a city
                // that is no longer current.
                if (cachedCity == null || !cachedCity.equals(result)) {
                    cachedLatLng = null;
                }
            } else {
                // 方案二：按经纬度进行查询
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                if (cachedCity != null && cachedLatLng != null) {
                    double lastLatitude = cachedLatLng[0];
                    double lastLongitude = cachedLatLng[1];
                    // 判断本次定位和前次定位的坐标误差，小于某阈值，直接用上次结果
                    // Haversine distance in meters, earth radius 6378137m, rounded to 4 decimals
                    double radLatitude = Math.PI * latitude / 180.0;
                    double radLastLatitude = Math.PI * lastLatitude / 180.0;
                    double latitudeTerm = Math.pow(Math.sin((radLatitude - radLastLatitude) / 2.0), 2.0);
                    // Worked example: for (31.2300, 121.4700) against a cached (31.2400,
                    // 121.4700), only latitude differs, and ds = 0.01 * PI / 180 * 6378137 ≈
                    // 1113.19 m, which is not under 1000, so a new lookup runs. A shift of 0.005
                    // degrees gives about 556.6 m, and cachedCity is reused.
                    double ds = Math.round(Math.asin(Math.sqrt(Math.cos(radLatitude) * Math.cos(radLastLatitude)
                            * Math.pow(Math.sin((longitude - lastLongitude) * Math.PI / 180.0 / 2.0), 2.0) + latitudeTerm))
                            * 2.0 * 6.378137E06 * 10000.0) / 10000.0;
                    AppLogger.logDebugPersist("MathUtil", "The distance between (" + latitude + "," + longitude + ") and (" + lastLatitude + "," + lastLongitude + ") is " + ds + "M");
                    // This early return leaves cachedCity and cachedLatLng as they are. Later
                    // distances are therefore measured from the fix that last triggered a real
                    // lookup, not from the newest fix.
                    if (Math.abs(ds) < 1000) {
                        return cachedCity;
                    }
                }

                // A failed lookup clears cachedLatLng, and the assignment to cachedCity below
                // clears the city, so the next call does a fresh lookup.
                result = getCityWithLocation(httpClient, location);
                if (result == null) {
                    cachedLatLng = null;
                } else {
                    cachedLatLng = new double[]{latitude, longitude};
                }
            }

            // The cache is overwritten even with null, so a failed lookup also discards the
            // previous city.
            cachedCity = result;
        } finally {
            httpClient.close();
        }

        return result;
    }

    // 按IP定位城市名称，再按城市名称进行查询
    private WoeidCity getCityByIp(AndroidHttpClient httpClient) {
        // Gets a city name for the device's public address, then resolves it with getCityByName.
        // Failures are recorded in this local errorCode and reported once at the end: 10003 for a
        // non-200 status, 10004 for an empty city name, 10005 for an exception and 10012 when the
        // name cannot be resolved.
        WoeidCity result = null;
        HttpResponse response = null;
        int errorCode = 10001;
        Exception exception = null;

        try {
            // IP locate
            response = httpClient.execute(new HttpGet(WallpaperHelper.serverUrl("http://freegeoip.net/json/")));

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                final HttpEntity entity = response.getEntity();
                JSONObject json = WallpaperHelper.parseJsonEntity(entity);
                String name = json.optString("city");
                if (!TextUtils.isEmpty(name)) {
                    // Returning here still runs the finally block, but it skips reportError and
                    // the by_ip analytics event below.
                    if (cachedCity != null && name.equals(cachedCity.getName())) {
                        // 与上次结果相同，直接返回，不上报统计
                        return cachedCity;
                    } else {
                        result = getCityByName(httpClient, name);
                        if (result == null) {
                            // getCityByName has already reported its own code, so a second report
                            // follows and the field ends at 10012.
                            errorCode = 10012;
                        }
                    }
                } else {
                    errorCode = 10004;
                }
            } else {
                errorCode = 10003;
            }
        } catch (Exception e) {
            AppLogger.logError(tag, "error getCityByIp", e);
            exception = e;
            errorCode = 10005;
        } finally {
            if (response != null) {
                // Runs on every exit, including the early return, so each response entity is
                // passed to consumeEntity.
                WallpaperHelper.consumeEntity(response.getEntity());
            }
        }
        if (errorCode != 10001) {
            reportError(errorCode, exception);
        }
        BelugaBoostAnalytics.trackEvent(
                "request_data",
                "location",
                result == null ? "by_ip_fail" : "by_ip_success");
        return result;
    }

    /**
     * Reverse-geocodes the fix with a placefinder query. A city is built only when
     * query.results.Result has both a city name and a woeid. Codes: 10009 for a non-200 status,
     * 10010 for an exception, and 10011 when that object, the name or the woeid is missing.
     */
    private WoeidCity getCityWithLocation(AndroidHttpClient httpClient, Location location) {
        AppLogger.logDebugPersist(tag, "getCityWithLocation, location: " + location);
        WoeidCity result = null;
        HttpResponse response = null;
        int errorCode = 10001;
        Exception exception = null;

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // %s formats each double with Double.toString, so the text keeps a dot separator and full
        // precision in any default locale, for example 31.23,121.47.
        String text = String.format("%s,%s", latitude, longitude);

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("select woeid, city, state, country, countrycode from geo.placefinder");
        queryBuilder.append(" where ").append(buildQueryClause("text", text));
        queryBuilder.append(" and ").append(buildQueryClause("gflags", "R"));
        queryBuilder.append(" and ").append(buildQueryClause("locale", Locale.getDefault().toString()));

        String baseUrl = WallpaperHelper.serverUrl("http://query.yahooapis.com/v1/public/yql?q=%s&format=json");

        String url = String.format(baseUrl, Uri.encode(queryBuilder.toString()));

        try {
            response = httpClient.execute(new HttpGet(url));
            // This event is tracked only after execute returns. An exception from execute is
            // reported as 10010 without it.
            BelugaBoostAnalytics.trackEvent(
                    "request_data",
                    "location",
                    "by_latitude_longitude");

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 解析正常
                final HttpEntity entity = response.getEntity();
                JSONObject jsonObject = WallpaperHelper.parseJsonEntity(entity);
                AppLogger.logDebugPersist(tag, "Yahoo location result: " + jsonObject);

                if (jsonObject != null) {
                    JSONObject queryResult = jsonObject.optJSONObject("query");

                    if (queryResult != null) {
                        JSONObject resultResult = queryResult.optJSONObject("results");

                        if (resultResult != null) {
                            // Result is read as an object. If the response holds it in another
                            // form, this yields null and the outcome is code 10011.
                            JSONObject resultObject = resultResult.optJSONObject("Result");

                            if (resultObject != null) {
                                String name = resultObject.optString("city");
                                String woeid = resultObject.optString("woeid");
                                String state = resultObject.optString("state");
                                String country = resultObject.optString("country");
                                String code = resultObject.optString("countrycode");

                                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(woeid)) {
                                    result = new WoeidCity(name, woeid, state, country, code);
                                }
                            }
                        }
                    }
                }

                if (result == null) {
                    errorCode = 10011;
                }
            } else {
                errorCode = 10009;
            }
        } catch (Exception e) {
            AppLogger.logError(tag, "error getCityWithLocation", e);
            errorCode = 10010;
            exception = e;
        } finally {
            if (response != null) {
                WallpaperHelper.consumeEntity(response.getEntity());
            }
        }

        if (errorCode != 10001) {
            reportError(errorCode, exception);
        }
        return result;
    }

    /**
     * Resolves a place name to the first place in the response. Codes: 10006 for a non-200 status,
     * 10007 when that first place lacks a name or woeid or is absent, and 10008 for an exception.
     */
    private WoeidCity getCityByName(AndroidHttpClient httpClient, String name) {
        WoeidCity result = null;
        HttpResponse response = null;
        int errorCode = 10001;
        Exception exception = null;

        try {
            final String format = WallpaperHelper.serverUrl("http://where.yahooapis.com/v1/places.q('%s')?lang=%s&format=json&appid=YOUR_YAHOO_APP_ID");
            // The name is percent-encoded into the quoted place query, and the default locale's
            // language code, such as en, selects the response language.
            String url = String.format(format, Uri.encode(name), Locale.getDefault().getLanguage());
            response = httpClient.execute(new HttpGet(url));
            BelugaBoostAnalytics.trackEvent(
                    "request_data",
                    "location",
                    "by_name");

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                final HttpEntity entity = response.getEntity();

                JSONObject jsonObject = WallpaperHelper.parseJsonEntity(entity);
                if (jsonObject != null) {
                    JSONObject places = jsonObject.optJSONObject("places");
                    if (places != null) {
                        JSONArray place = places.optJSONArray("place");

                        if (place != null && place.length() != 0) {
                            JSONObject resultObject = place.optJSONObject(0);

                            if (resultObject != null) {
                                String cityName = resultObject.optString("name");
                                String woeid = resultObject.optString("woeid");
                                String state = resultObject.optString("admin1");
                                String country = resultObject.optString("country");

                                // code stays null when the nested country attrs object is absent;
                                // state comes from the admin1 field.
                                String code = null;
                                JSONObject countryAttrs = resultObject.optJSONObject("country attrs");
                                if (countryAttrs != null) {
                                    code = countryAttrs.optString("code");
                                }

                                if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(woeid)) {
                                    result = new WoeidCity(cityName, woeid, state, country, code);
                                }
                            }
                        }
                    }
                }

                if (result == null) {
                    errorCode = 10007;
                }
            } else {
                errorCode = 10006;
            }
        } catch (Exception e) {
            AppLogger.logError(tag, "error getCityByName", e);
            errorCode = 10008;
            exception = e;
        } finally {
            if (response != null) {
                WallpaperHelper.consumeEntity(response.getEntity());
            }
        }

        if (errorCode != 10001) {
            reportError(errorCode, exception);
        }

        return result;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return locate();
    }

    @Override
    protected void onCancelled() {
        if (callback != null) {
            CityCallback cancelledCallback = callback;
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        // Because the AsyncTask type is raw, the result arrives as an Object; doInBackground
        // returns only a WoeidCity or null, so the cast holds.
        WoeidCity result = (WoeidCity) o;

        if (callback != null) {
            if (result != null) {
                callback.onCityFound(result);
            } else {
                // errorCode holds the last code reported during locate; it is still 10001 only if
                // nothing was reported.
                callback.onError(errorCode);
            }
        }
    }
}
