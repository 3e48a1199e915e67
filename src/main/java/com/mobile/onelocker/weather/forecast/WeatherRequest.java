/*
 * Volley GET request that fetches the weather feed for one city and turns it into a Weather.
 * parseNetworkResponse parses the body on a Volley dispatcher thread, and deliverResponse passes
 * the result to the listener if one is set. Every instance carries the shared TAG, so
 * WeatherRequester.cancelRequests can cancel them all together.
 */
package com.mobile.onelocker.weather.forecast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

final class WeatherRequest extends Request
{
  static final String TAG = WeatherRequest.class.getSimpleName();
  private final WoeidCity city;
  private Response.Listener listener;

  public WeatherRequest(String url, WoeidCity city, Response.Listener listener, Response.ErrorListener errorListener)
  {
    super(Method.GET, url, errorListener);
    this.city = city;
    this.listener = listener;
    setTag(TAG);
  }

  @Override
  protected final void deliverResponse(Object obj)
  {
    Weather weather = (Weather)obj;
    if (this.listener != null)
    {
      this.listener.onResponse(weather);
    }
  }

  @Override
  protected final Response parseNetworkResponse(NetworkResponse networkResponse)
  {
    Response response;
    try
    {
      // The cache entry comes from the response headers. XML or stream failures become a
      // ParseError, which Volley routes to the error listener instead of the listener.
      response = Response.success(Weather.parse(this.city, networkResponse.data), HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
    catch (XmlPullParserException e)
    {
        response = Response.error(new ParseError(e));
    }
    catch (IOException e)
    {
        response = Response.error(new ParseError(e));
    }
    return response;
  }
}
