/*
 * A callback pair for IconLoadTask: a rendered bitmap together with its id, or a failure with no
 * arguments.
 */
package com.mobile.onelocker.icon;

import android.graphics.Bitmap;

/**
 * Told on the UI thread when an IconLoadTask ends.
 */
public interface IconLoadListener {
    /**
     * @param id the id the task was started with, so a late result can be told from the current
     */
    void onLoaded(Bitmap bitmap, String id);

    /**
     * Called when the task had no drawable to render. No id is passed, so the listener cannot tell
     * which load failed.
     */
    void onLoadFailed();
}
