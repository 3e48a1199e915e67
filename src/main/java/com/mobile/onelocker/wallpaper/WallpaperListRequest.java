/*
 * Volley GET request for the online wallpaper list: parseNetworkResponse decodes the body,
 * requires status 0, saves the data array to settings when it differs from the saved copy, and
 * yields the parsed list, or null when unchanged. deliverResponse hands that result to the
 * listener.
 */
package com.mobile.onelocker.wallpaper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WallpaperListRequest extends Request {
    /**
     * May be null; deliverResponse then drops the result.
     */
    private final Response.Listener listener;


    /**
     * @param url           URL of the request to make
     * @param listener      Listener to receive the parsed wallpaper list
     * @param errorListener Error listener, or null to ignore errors
     */
    public WallpaperListRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected final Response parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            // Decodes with the charset named in the response headers; an unknown charset name
            // throws UnsupportedEncodingException and becomes a ParseError.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response
                    .headers));
            JSONObject dataObject = new JSONObject(jsonString);

            int status = dataObject.getInt("status");
            // A non-zero status becomes a plain VolleyError in the last catch, carrying the
            // server's msg text.
            if (status != 0) {
                String message = dataObject.getString("msg");
                throw new Exception("status of JSON data must be 0; status = "
                        + status + " message = " + message);
            }
            JSONArray jsonArray = dataObject.getJSONArray("data");
            if (jsonArray == null) {
                String message = dataObject.getString("msg");
                throw new Exception("jsonArray is null; message = " + message);
            }

            // 对于相同的壁纸 不处理
            if(!jsonArray.toString().equals(LockerSettings.getOnlineWallpaperList())) {
                // Reached only when the array differs from the saved copy as re-serialized
                // strings; it is stored before parsing so later requests compare against it.
                LockerSettings.setOnlineWallpaperList(jsonArray.toString());
                result = Response.success(
                        WallpaperHelper.parseWallpaperList(jsonArray),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
	            // An unchanged list yields success with a null result, which
	            // OnlineWallpaperListProvider reports as not from the network.
	            result = Response.success(
			            null,
			            HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            AppLogger.logError("WallpaperListRequest", "[parseNetworkResponse][UnsupportedEncodingException]", e);
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            AppLogger.logError("WallpaperListRequest", "[parseNetworkResponse][JSONException]", e);
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            AppLogger.logError("WallpaperListRequest", "[parseNetworkResponse][Exception]", e);
            result = Response.error(new VolleyError(e));
        }
        return result;
    }


    @Override
    protected final void deliverResponse(Object response) {
        // A null result from the unchanged case is passed through as null.
        List list = (List) response;
        if (this.listener != null)
            this.listener.onResponse(list);
    }


}
