/*
 * Supplies the online wallpaper list: the constructor seeds it from the JSON last saved in
 * settings, refresh fires a network request, and the response handlers update the held list and
 * forward it to the callback. A null response means the server list equals the saved one, so the
 * held list is reported with isFromNetwork false.
 */
package com.mobile.onelocker.wallpaper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.LockerApplication;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class OnlineWallpaperListProvider implements
        Response.ErrorListener, Response.Listener {

    private final WallpaperListCallback callback;

    private final WallpaperListRequester requester;

    private List wallpapers;

    public OnlineWallpaperListProvider(WallpaperListCallback callback) {
        this.callback = callback;
        this.requester = WallpaperListRequester.create(LockerApplication
                .getRequestQueue());

        // If the saved JSON fails to parse, the error is logged and wallpapers stays null until a
        // response replaces it.
        String content = LockerSettings.getOnlineWallpaperList();
        if (content != null) {
            try {
                wallpapers = WallpaperHelper.parseWallpaperList(new JSONArray(
                        content));
            } catch (JSONException e) {
                AppLogger.logError("OnlineWallpaperListProvider",
                        "error when parse json saved in sharedpreference", e);
            }
        }
    }

    /**
     * The requester cancels its own earlier request before adding this one, so only the latest
     * result arrives.
     */
    public final void refresh() {
        requester.request(this, this);
    }

    public final List getWallpapers() {
        return this.wallpapers;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }

    @Override
    public final void onResponse(Object response) {
        List list = (List) response;
        if (list == null) {
            this.callback.onListLoaded(wallpapers, false);
        } else {
            AppLogger.logDebugPersist("OnlineWallpaperListProvider",
                    "[onResponse] size = " + list.size());
            // Each element is cast to WallpaperItem for logging, so an element of another type
            // throws here.
            for (Object item : list) {
                AppLogger.logDebugPersist("OnlineWallpaperListProvider",
                        "[onResponse] " + (WallpaperItem) item);
            }
            this.wallpapers = list;
            if (this.callback != null)
                this.callback.onListLoaded(list, true);
        }
    }
}
