/*
 * Stand-in for the obfuscated image loader's ImageAware (com.c.a.b.e.d): Universal Image Loader's
 * ImageAware, with getWrappedView() under its obfuscated name.
 */
package com.c.a.b.e;

import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public interface d extends ImageAware {

    View f();
}
