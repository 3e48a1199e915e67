package com.library.attrs;

import com.mobilelocker.onelocker.R;

/**
 * Attribute set of SlidingLayer, for obtainStyledAttributes. The entries must stay sorted by id,
 * which attrs.xml ensures by declaring them in this order.
 */
public final class WidgetStyles {
    /**
     * 0 shadow drawable, 1 shadow width, 2 close on tap, 3 open on tap, 4 edge size, 5 edge.
     */
    public static final int[] SLIDING_LAYER = {
            R.attr.shadowDrawable,
            R.attr.shadowWidth,
            R.attr.closeOnTap,
            R.attr.openOnTap,
            R.attr.offsetWidth,
            R.attr.stickTo,
    };

    private WidgetStyles() {
    }
}
