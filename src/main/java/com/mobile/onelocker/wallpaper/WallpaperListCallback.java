/*
 * Receives a wallpaper list with its source flag, or a request error.
 */
package com.mobile.onelocker.wallpaper;

import com.android.volley.VolleyError;

import java.util.List;

public interface WallpaperListCallback {
    void onListLoaded(List list, boolean isFromNetwork);

    void onError(VolleyError error);
}
