/*
 * Volley request that turns a place-search JSON response into a list of WoeidCity for
 * WeatherManager.searchCity. Volley runs parseNetworkResponse off the main thread and passes its
 * result to deliverResponse on the main thread. Every instance carries the same tag, so
 * WeatherManager.cancelRequests can cancel all pending searches at once.
 */
package com.mobile.onelocker.weather.forecast;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that parses a Yahoo places response into a list of cities.
 */
public final class PlaceRequest extends Request<List<WoeidCity>> {

    /* package */
    static final String tag = PlaceRequest.class.getSimpleName();

    /**
     * May be null, in which case a parsed list is dropped without notice.
     */
    private final Response.Listener<List<WoeidCity>> listener;


    /**
     * Creates request for the given URL.
     *
     * @param url           Request URL
     * @param listener      Listens for responses to the request.
     * @param errorListener Error listener, or null to ignore errors.
     */
    public PlaceRequest(String url, Response.Listener<List<WoeidCity>> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        setTag(tag);
    }

    @Override
    protected final void deliverResponse(List<WoeidCity> response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public final Response<List<WoeidCity>> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the response headers; an unsupported charset
            // becomes a ParseError.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject json = new JSONObject(text);
            // getJSONObject and getJSONArray throw when places or place is missing, which yields a
            // ParseError. A place array that is present but empty yields a successful empty list.
            JSONObject places = json.getJSONObject("places");
            JSONArray jsonArray = places.getJSONArray("place");
            List<WoeidCity> cities = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject city = jsonArray.optJSONObject(i);
                if (city != null) {
                    String name = city.optString("name");
                    String woeid = city.optString("woeid");
                    String state = city.optString("admin1");
                    String country = city.optString("country");
                    String code = null;
                    JSONObject countryAttrs = city.optJSONObject("country attrs");
                    if (countryAttrs != null) {
                        code = countryAttrs.optString("code");
                    }
                    // Entries without a name or woeid are skipped. For example, three places of
                    // which one lacks a woeid give a list of two.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(woeid)) {
                        cities.add(new WoeidCity(name, woeid, state, country, code));
                    }
                }
            }
            // The response's cache headers set how long Volley may serve this list from its cache.
            return Response.success(cities, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
