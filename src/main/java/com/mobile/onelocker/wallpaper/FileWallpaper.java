/*
 * A wallpaper item backed by a local image file whose uri carries the file scheme; it shares two
 * option sets built once at class load, and reports its filesystem path by removing that scheme.
 */
package com.mobile.onelocker.wallpaper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public final class FileWallpaper extends WallpaperItem {

    private static final DisplayImageOptions cachedOptions;
    private static final DisplayImageOptions plainOptions;

    public FileWallpaper( int index ) {
        super(index);
    }

    @Override
    protected final DisplayImageOptions getOptions( boolean cached ) {
        return cached ? cachedOptions : plainOptions;
    }

    @Override
    public final String getLocalPath() {
        return ImageDownloader.Scheme.FILE.crop(uri);
    }

    static {
        plainOptions = new WallpaperOptions().displayer(new SimpleBitmapDisplayer()).build();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        cachedOptions = builder.cacheInMemory(true).resetViewBeforeLoading(true).displayer(new SimpleBitmapDisplayer()).build();
    }
}
