/*
 * Stand-in for the obfuscated image loader's target size (com.c.a.b.a.f): Universal Image Loader's
 * ImageSize under its obfuscated name.
 */
package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class f extends ImageSize {

    public f(int width, int height) {
        super(width, height);
    }
}
