package com.app.styles;

import com.mobilelocker.onelocker.R;

/**
 * Attribute set of WallpaperView, for obtainStyledAttributes. The entries must stay sorted by id,
 * which attrs.xml ensures by declaring them in this order.
 */
public final class WidgetStyles {
    /**
     * 0 cross-fade, 1 use the alternate drawable, 2 mode.
     */
    public static final int[] WALLPAPER_VIEW_STYLEABLE = {
            R.attr.crossfade,
            R.attr.useAlternate,
            R.attr.mode,
    };

    private WidgetStyles() {
    }
}
