/*
 * Stand-in for the maker's base library class com.mobile.client.ScreenInfo (not available here):
 * screen size in pixels from the current display metrics.
 */
package com.mobile.client;

import android.content.Context;

public final class ScreenInfo {

    private static ScreenInfo instance;

    private final Context context;

    private ScreenInfo(Context context) {
        this.context = context;
    }

    public static synchronized ScreenInfo getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new ScreenInfo(app != null ? app : context);
        }
        return instance;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
