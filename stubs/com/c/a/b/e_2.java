/*
 * Stand-in for the obfuscated image loader's DisplayImageOptions.Builder (com.c.a.b.e_2), handing
 * on to Universal Image Loader's builder.
 */
package com.c.a.b;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class e_2 {

    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    /** cacheInMemory */
    public e_2 a(boolean cacheInMemory) {
        builder.cacheInMemory(cacheInMemory);
        return this;
    }

    /** cacheOnDisk */
    public e_2 b(boolean cacheOnDisk) {
        builder.cacheOnDisk(cacheOnDisk);
        return this;
    }

    /** resetViewBeforeLoading */
    public e_2 a() {
        builder.resetViewBeforeLoading(true);
        return this;
    }

    /** decodingOptions */
    public e_2 a(BitmapFactory.Options decodingOptions) {
        builder.decodingOptions(decodingOptions);
        return this;
    }

    /** displayer */
    public e_2 a(com.c.a.b.c.a displayer) {
        builder.displayer(displayer);
        return this;
    }

    /** imageScaleType */
    public e_2 a(com.c.a.b.a.e scaleType) {
        builder.imageScaleType(scaleType.type);
        return this;
    }

    /** build */
    public d_2 b() {
        return new d_2(builder.build());
    }
}
