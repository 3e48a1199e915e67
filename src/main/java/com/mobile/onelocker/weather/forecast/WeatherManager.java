/*
 * Entry points for city lookups. A static call starts a CityLocateTask for the current location.
 * The singleton sends place-name searches through the application's Volley queue, tagged so
 * pending searches can be cancelled together.
 */
package com.mobile.onelocker.weather.forecast;

import android.net.Uri;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.LockerApplication;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

import java.util.List;
import java.util.Locale;

/**
 * 管理城市查询请求的相关方法
 */
public class WeatherManager {
    private static final String logTag = WeatherManager.class.getSimpleName();

    private static WeatherManager instance;
    private RequestQueue requestQueue;

    private WeatherManager(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }


    /**
     * @return WeatherManager
     */
    public static WeatherManager getInstance() {
        // Created on the first call with the application's request queue; later calls return that
        // same instance.
        if (instance == null) {
            instance = new WeatherManager(LockerApplication.getRequestQueue());
        }
        return instance;
    }

    public static void requestCurrentCityAsync(final CityCallback callback) {
        AppLogger.logDebugPersist(logTag, "requestCurrentCityAsync E");
        CityLocateTask cityLocateTask = new CityLocateTask(AppContext.getContext(), callback);
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor. The empty array is ignored by doInBackground.
        cityLocateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * 通过Yahoo API，匹配用户输入的城市名称，返回相关城市列表
     *
     * @param cityName 城市名称
     */
    public final void searchCity(String cityName, Response.Listener<List<WoeidCity>> listener, Response.ErrorListener errorListener) {
        String format = WallpaperHelper.serverUrl("http://where.yahooapis.com/v1/places.q('%s');count=%d?lang=%s&format=json&appid=YOUR_YAHOO_APP_ID");
        // An encoded asterisk, %2A, is appended to the encoded name. It is a format argument, not
        // part of the format string, so String.format does not read its percent sign as a
        // conversion. For example, "San Jo" becomes San%20Jo%2A, with at most 10 results in the
        // device's language.
        String url = String.format(format, Uri.encode(cityName) + "%2A", 10, Locale.getDefault().getLanguage());
        PlaceRequest request = new PlaceRequest(url, listener, errorListener);
        requestQueue.add(request);
    }

    /**
     * cancel query weather and do not call back any more.
     */
    public final void cancelRequests() {
        requestQueue.cancelAll(PlaceRequest.tag);
    }

}
