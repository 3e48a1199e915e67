/*
 * Wallpaper item standing for the current system wallpaper: it skips ImageLoader and the disk
 * cache, treats its uri as the local path, and draws the controller's system drawable straight
 * into the target.
 */
package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lantemex.listener.ImageLoadingListener;
import com.lantemex.listener.ThumbnailsViewWrapper;
import com.mobile.app.AppContext;
import com.mobile.onelocker.manager.WallpaperController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class ResourceWallpaper extends WallpaperItem {

    @Override
    public final String getLocalPath() {
        return uri;
    }

    private static final DisplayImageOptions memoryOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    @Override
    protected final DisplayImageOptions getOptions(boolean isThumb) {
        return memoryOptions;
    }

    public ResourceWallpaper(int type) {
        super(type);
    }

    @Override
    public final void display(ImageAware imageAware, ImageLoadingListener listener,
                              ThumbnailsViewWrapper progressListener, boolean isThumb) {

        Bitmap source = null;

        // Cancels any pending ImageLoader task on this target so an older asynchronous load cannot
        // later overwrite the bitmap drawn below.
        ImageLoader.getInstance().cancelDisplayTask(imageAware);

        String uri = this.uri;

        View view = imageAware == null ? null : imageAware.getWrappedView();
        if (listener != null) {
            listener.onLoadingStarted(uri, view);
        }

        // report progress start
        if (progressListener != null) {
            // Progress jumps from 0 straight to 100 because nothing is downloaded.
            progressListener.setProgress(0, 100);
        }

        Drawable drawable = WallpaperController.getInstance(
                AppContext.getInstance()).getSystemDrawable();
        // Only a BitmapDrawable yields a bitmap; any other drawable leaves source null, and null
        // is then displayed and reported.
        if (drawable instanceof BitmapDrawable) {
            source = ((BitmapDrawable) drawable)
                    .getBitmap();
        }

        if (imageAware != null) {
            memoryOptions.getDisplayer().display(source, imageAware, LoadedFrom.MEMORY_CACHE);
        }
        // report progress complete
        if (progressListener != null) {
            progressListener.setProgress(100, 100);
        }

        if (listener != null) {
            // Reported as MEMORY_CACHE with zero cost, so listeners that track only NETWORK loads
            // record nothing; isThumb is ignored throughout.
            listener.onLoadingComplete(uri, view, source,
                    LoadedFrom.MEMORY_CACHE, 0L);
        }
    }


}
