/*
 * A wallpaper item whose picture is a packaged drawable that depends on the time of day. Every
 * display call asks TimeManager for the current time of day, has WallpaperController map it to a
 * drawable resource id, writes the drawable-scheme URI into both uri and thumbUri, and only then
 * lets the base class load it. The two option sets are shared by all instances and built once when
 * the class loads.
 */
package com.mobile.onelocker.wallpaper;

import com.lantemex.listener.ImageLoadingListener;
import com.lantemex.listener.ThumbnailsViewWrapper;
import com.mobile.app.AppContext;
import com.mobile.onelocker.manager.TimeManager;
import com.mobile.onelocker.manager.WallpaperController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class DrawableWallpaper extends WallpaperItem {

    private static final DisplayImageOptions memoryOptions;
    private static final DisplayImageOptions cachedOptions;

    public DrawableWallpaper( int index ) {
        super(index);
    }

    @Override
    protected final DisplayImageOptions getOptions( boolean cached ) {
        return cached ? cachedOptions : memoryOptions;
    }

    // Picks the drawable matching the current time of day before displaying
    @Override
    public final void display( ImageAware imageAware, ImageLoadingListener listener,
                               ThumbnailsViewWrapper wrapper, boolean replace ) {
        AppContext context = AppContext.getInstance();
        // The returned instance is discarded; the resource id comes from the static lookup on the
        // next line.
        WallpaperController.getInstance(context);
        int resId = WallpaperController.getTimeDrawableRes(TimeManager.getInstance(context).getTimeOfDay());
        String temp = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resId));
        thumbUri = temp;
        uri = temp;
        super.display(imageAware, listener, wrapper, replace);
    }

    static {
        memoryOptions = new WallpaperOptions().displayer(new SimpleBitmapDisplayer()).build();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        cachedOptions = builder.cacheInMemory(true).resetViewBeforeLoading(true).displayer(new SimpleBitmapDisplayer()).build();
    }
}
