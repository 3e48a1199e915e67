/*
 * Entry point for weather fetches across the process. getInstance lazily creates one instance
 * bound to the application's Volley queue. requestWeather enqueues a WeatherRequest for a city and
 * records an analytics event, and cancelRequests drops every queued or in-flight WeatherRequest by
 * its tag.
 */
package com.mobile.onelocker.weather.forecast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.LockerApplication;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

public final class WeatherRequester
{
  private static WeatherRequester instance;
  private RequestQueue requestQueue;

  private WeatherRequester(RequestQueue requestQueue)
  {
    this.requestQueue = requestQueue;
  }

  public static WeatherRequester getInstance()
  {
    if (instance == null)
      instance = new WeatherRequester(LockerApplication.getRequestQueue());
    return instance;
  }

  public final void requestWeather(WoeidCity city, Response.Listener listener, Response.ErrorListener errorListener)
  {
    // The feed URL carries the city's woeid and u=c, so temperatures come back in Celsius.
    // WallpaperHelper.serverUrl then yields the URL that is actually queued.
    String url = WallpaperHelper.serverUrl(String.format("http://weather.yahooapis.com/forecastrss?w=%s&u=%s", new Object[] { city.getWoeid(), "c" }));
    this.requestQueue.add(new WeatherRequest(url, city, listener, errorListener));
    BelugaBoostAnalytics.trackEvent("request_data", "weather");
  }

  public final void cancelRequests()
  {
    this.requestQueue.cancelAll(WeatherRequest.TAG);
  }
}
