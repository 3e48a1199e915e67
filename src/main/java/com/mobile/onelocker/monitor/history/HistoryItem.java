/*
 * One history row: title, URL and a circle-cropped icon, or null when neither icon blob decoded.
 */
package com.mobile.onelocker.monitor.history;

import android.graphics.Bitmap;

public final class HistoryItem {
    public final Bitmap icon;
    public final String title;
    public final String url;

    public HistoryItem(String title,String url, Bitmap icon) {
        this.icon = icon;
        this.title = title;
        this.url = url;
    }
}
