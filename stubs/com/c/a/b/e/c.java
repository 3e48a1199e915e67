/*
 * Stand-in for the obfuscated image loader's NonViewAware (com.c.a.b.e.c): Universal Image
 * Loader's NonViewAware, whose isCollected() answers through b() so subclasses can cancel a load.
 */
package com.c.a.b.e;

import android.view.View;

public class c extends com.nostra13.universalimageloader.core.imageaware.NonViewAware implements d {

    public c(String imageUri, com.c.a.b.a.f imageSize, com.c.a.b.a.i scaleType) {
        super(imageUri, imageSize, scaleType.type);
    }

    @Override
    public View f() {
        return getWrappedView();
    }

    public boolean b() {
        return super.isCollected();
    }

    @Override
    public boolean isCollected() {
        return b();
    }
}
