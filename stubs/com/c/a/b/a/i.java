/*
 * Stand-in for the obfuscated image loader's view scale type (com.c.a.b.a.i): the constant of
 * Universal Image Loader's ViewScaleType the app uses.
 */
package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public enum i {
    CROP(ViewScaleType.CROP);

    public final ViewScaleType type;

    i(ViewScaleType type) {
        this.type = type;
    }
}
