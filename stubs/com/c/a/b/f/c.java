/*
 * Stand-in for the obfuscated image loader's SimpleImageLoadingListener (com.c.a.b.f.c): like
 * Universal Image Loader's, a listener that ignores every callback, for subclasses to override.
 */
package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public class c implements a {

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage, com.c.a.b.a.g loadedFrom, long costInMs) {
    }

    @Override
    public void a(String imageUri, View view, com.c.a.b.a.b failReason, com.c.a.b.a.g loadedFrom, long costInMs) {
    }

    @Override
    public void b(String imageUri, View view) {
    }
}
