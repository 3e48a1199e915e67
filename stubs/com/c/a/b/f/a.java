/*
 * Stand-in for the obfuscated image loader's ImageLoadingListener (com.c.a.b.f.a). Unlike Universal
 * Image Loader's, its complete and failed callbacks also get where the image came from and how long
 * the load took; f_2 works both out.
 */
package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a {

    void a(String imageUri, View view);

    void a(String imageUri, View view, Bitmap loadedImage, com.c.a.b.a.g loadedFrom, long costInMs);

    void a(String imageUri, View view, com.c.a.b.a.b failReason, com.c.a.b.a.g loadedFrom, long costInMs);

    void b(String imageUri, View view);
}
