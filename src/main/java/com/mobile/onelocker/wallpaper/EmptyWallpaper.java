/*
 * Fills the right cell of a row whose item count is odd, as one shared instance with no image or
 * thumbnail address, one display option set for both modes, and no persistence.
 */
package com.mobile.onelocker.wallpaper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public final class EmptyWallpaper extends WallpaperItem {

    /**
     * Shared by thumbnail and full-size display alike, since getOptions ignores its flag.
     */
    private static final DisplayImageOptions emptyOptions = new WallpaperOptions().displayer(new SimpleBitmapDisplayer()).build();

    /**
     * 单例, thumbUri和uri均为null
     */
    public static final EmptyWallpaper EMPTY = new EmptyWallpaper();

    private EmptyWallpaper() {
        super(7);
        this.thumbUri = null;
        this.uri = null;
    }

    /**
     * 获取显示选项
     * @param thumbnail       是否是缩略图
     * @return                显示Option
     */
    @Override
    protected final DisplayImageOptions getOptions(boolean thumbnail) {
        return emptyOptions;
    }

    @Override
    protected final boolean isPersistable() {
        return false;
    }
}
