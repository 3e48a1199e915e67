package com.mobile.onelocker.wallpaper;

import com.c.a.b.d_2;

public final class EmptyWallpaper extends WallpaperItem {

    private static final d_2 emptyOptions = new WallpaperOptions().a(new com.c.a.b.c.a()).b();

    /**
     * 单例, thumbUri和uri均为null
     */
    public static final EmptyWallpaper EMPTY = new EmptyWallpaper();

    /**
     * The constructor is private, so EMPTY is the only instance.
     */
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
    protected final d_2 getOptions(boolean thumbnail) {
        return emptyOptions;
    }

    @Override
    protected final boolean isPersistable() {
        // EMPTY fills the blank right slot of an odd-count row in WallpaperAdapter and is never
        // persisted.
        return false;
    }
}
