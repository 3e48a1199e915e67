/*
 * Sends wallpaper list requests through a shared Volley queue with one tag per requester, so each
 * new request cancels that requester's earlier ones.
 */
package com.mobile.onelocker.wallpaper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

public class WallpaperListRequester {
    /**
     * Appended to each tag to keep requesters apart; the first requester's tag ends in
     * Long.MIN_VALUE.
     */
    private static long nextId = Long.MIN_VALUE;

    private final RequestQueue queue;

    private final String tag;

    private WallpaperListRequester(RequestQueue queue) {
        this.queue = queue;
        this.tag = "OnlineWallpaperListRequester" + nextId;
        ++nextId;
    }

    public static WallpaperListRequester create(RequestQueue queue) {
        // Locking on the class keeps the constructor's read and increment of nextId from
        // interleaving.
        synchronized (WallpaperListRequester.class) {
            return new WallpaperListRequester(queue);
        }
    }

    public final void request(Response.Listener listener, Response.ErrorListener errorListener) {
        queue.cancelAll(tag);
        WallpaperListRequest request = new WallpaperListRequest(WallpaperHelper.getWallpaperListUrl(),
                listener, errorListener);
        request.setTag(tag);
        queue.add(request);
    }
}
