/*
 * Stand-in for the obfuscated image loader's DisplayImageOptions (com.c.a.b.d_2): holds Universal
 * Image Loader's DisplayImageOptions, built by e_2.
 */
package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class d_2 {

    final DisplayImageOptions options;

    d_2(DisplayImageOptions options) {
        this.options = options;
    }

    public BitmapDisplayer q() {
        return options.getDisplayer();
    }
}
