/*
 * Stand-in for the obfuscated image loader's scale type (com.c.a.b.a.e): the constant of Universal
 * Image Loader's ImageScaleType the app uses.
 */
package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum e {
    EXACTLY(ImageScaleType.EXACTLY);

    public final ImageScaleType type;

    e(ImageScaleType type) {
        this.type = type;
    }
}
