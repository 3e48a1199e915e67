package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.c.a.b.f_2;
import com.mobile.app.AppContext;
import com.mobile.onelocker.manager.WallpaperController;

/**
 * Shows the system drawable held by WallpaperController instead of loading by uri, and reports
 * start and finish to the listeners within this call.
 */
public final class ResourceWallpaper extends WallpaperItem {

    @Override
    public final String getLocalPath() {
        // The uri itself is returned as the local path, with no disk cache lookup as in the base
        // class.
        return uri;
    }

    private static final d_2 memoryOptions = new e_2()
            .a()
            .a(new com.c.a.b.c.a())
            .b();

    @Override
    protected final d_2 getOptions(boolean isThumb) {
        return memoryOptions;
    }

    public ResourceWallpaper(int type) {
        super(type);
    }

    @Override
    public final void display(com.c.a.b.e.d imageAware, com.c.a.b.f.a listener,
                              com.c.a.b.f.b progressListener, boolean isThumb) {

        Bitmap source = null;

        f_2.a().a(imageAware);

        String uri = this.uri;

        View view = imageAware == null ? null : imageAware.f();
        if (listener != null) {
            listener.a(uri, view);
        }

        // report progress start
        if (progressListener != null) {
            progressListener.a(0, 100);
        }

        Drawable drawable = WallpaperController.getInstance(
                AppContext.getInstance()).getSystemDrawable();
        // Any drawable other than a BitmapDrawable leaves source null, and listeners still get a
        // completion with a null bitmap.
        if (drawable instanceof BitmapDrawable) {
            source = ((BitmapDrawable) drawable)
                    .getBitmap();
        }

        if (imageAware != null) {
            memoryOptions.q();
            com.c.a.b.c.a.a(source, imageAware);
        }
        // report progress complete
        if (progressListener != null) {
            progressListener.a(100, 100);
        }

        if (listener != null) {
            // This is always reported as MEMORY_CACHE with zero cost, so listeners that only time
            // NETWORK loads skip it.
            listener.a(uri, view, source,
                    com.c.a.b.a.g.MEMORY_CACHE, 0L);
        }
    }


}
