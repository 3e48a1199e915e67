/*
 * Wallpaper item cached only in memory, never on disk, and selected through the inherited
 * applyWallpaperMode path.
 */
package com.mobile.onelocker.wallpaper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public final class PreviewWallpaper extends WallpaperItem {

    private static final DisplayImageOptions plainOptions = new DisplayImageOptions.Builder().build();
    private static final DisplayImageOptions cachedOptions = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).displayer(new SimpleBitmapDisplayer()).build();

    public PreviewWallpaper(int type) {
        super(type);
    }

    @Override
    protected final DisplayImageOptions getOptions(boolean thumbnail) {
        // Thumbnails reset the view and cache in memory; full images use the builder's defaults
        // unchanged.
        return thumbnail ? cachedOptions : plainOptions;
    }
}
