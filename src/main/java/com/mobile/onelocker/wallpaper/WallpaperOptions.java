package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.c.a.b.e_2;

public final class WallpaperOptions extends e_2 {

    private static BitmapFactory.Options decodeOptions;

    public WallpaperOptions() {
        a(decodeOptions);
    }

    static {
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }
}
