/*
 * Wallpaper item whose full image is cached on disk through WallpaperOptions, selected by having
 * the controller save its cached file.
 */
package com.mobile.onelocker.wallpaper;

import com.mobile.onelocker.manager.WallpaperController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public final class ThumbnailWallpaper extends WallpaperItem {
    private static final DisplayImageOptions plainOptions = new WallpaperOptions().displayer(new SimpleBitmapDisplayer()).cacheOnDisk(true).build();
    private static final DisplayImageOptions cachedOptions = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).displayer(new
            SimpleBitmapDisplayer()).build();

    public ThumbnailWallpaper(int type) {
        super(type);
    }

    @Override
    protected final DisplayImageOptions getOptions(boolean isThumb) {
        // Thumbnail loads cache in memory and reset the view; full loads cache on disk.
        return isThumb ? cachedOptions : plainOptions;
    }

    @Override
    public final boolean canSelect(WallpaperController controller) {
        // Gets null from getLocalPath when uri is unset or the disk cache returns no file.
        return controller.saveWallpaperFile(getLocalPath(), this);
    }
}
