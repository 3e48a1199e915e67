package com.indicator.res;

import com.mobilelocker.onelocker.R;

/**
 * Attribute set of ImageDotPageIndicator, for obtainStyledAttributes. The entries must stay sorted
 * by id, which attrs.xml ensures by declaring them in this order.
 */
public final class WidgetStyles {
    /**
     * 0 snap, 1 orientation, 2 centered, 3 background, 4 spacing, 5 page drawable, 6 fill drawable.
     */
    public static final int[] imageDotPageIndicator = {
            R.attr.snap,
            R.attr.orientation,
            R.attr.centered,
            R.attr.indicatorBackground,
            R.attr.spacing,
            R.attr.pageDrawable,
            R.attr.fillDrawable,
    };

    private WidgetStyles() {
    }
}
