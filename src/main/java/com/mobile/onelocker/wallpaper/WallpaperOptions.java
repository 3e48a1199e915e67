/*
 * Option builder that starts from one shared BitmapFactory.Options set to RGB_565, so every bitmap
 * it decodes uses two bytes per pixel instead of ARGB_8888's four.
 */
package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class WallpaperOptions extends DisplayImageOptions.Builder {

    private static BitmapFactory.Options decodeOptions;

    public WallpaperOptions() {
        decodingOptions(decodeOptions);
    }

    static {
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }
}
