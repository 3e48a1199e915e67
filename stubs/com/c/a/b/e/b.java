/*
 * Stand-in for the obfuscated image loader's ImageViewAware (com.c.a.b.e.b): Universal Image
 * Loader's ImageViewAware.
 */
package com.c.a.b.e;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class b extends ImageViewAware implements d {

    public b(ImageView imageView) {
        super(imageView);
    }

    @Override
    public View f() {
        return getWrappedView();
    }
}
