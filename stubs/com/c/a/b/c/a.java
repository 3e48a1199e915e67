/*
 * Stand-in for the obfuscated image loader's SimpleBitmapDisplayer (com.c.a.b.c.a), handing on to
 * Universal Image Loader's SimpleBitmapDisplayer. The app also calls a(Bitmap, ImageAware) on the
 * class itself to show a bitmap it already holds.
 */
package com.c.a.b.c;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class a implements BitmapDisplayer {

    private static final SimpleBitmapDisplayer displayer = new SimpleBitmapDisplayer();

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        displayer.display(bitmap, imageAware, loadedFrom);
    }

    public static void a(Bitmap bitmap, com.c.a.b.e.d imageAware) {
        displayer.display(bitmap, imageAware, LoadedFrom.MEMORY_CACHE);
    }
}
