package com.mobile.onelocker.wallpaper;

import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.mobile.app.AppContext;
import com.mobile.onelocker.manager.TimeManager;
import com.mobile.onelocker.manager.WallpaperController;

public final class DrawableWallpaper extends WallpaperItem {

    private static final d_2 memoryOptions;
    private static final d_2 cachedOptions;

    public DrawableWallpaper( int index ) {
        super(index);
    }

    @Override
    protected final d_2 getOptions( boolean cached ) {
        return cached ? cachedOptions : memoryOptions;
    }

    // Picks the drawable matching the current time of day before displaying
    @Override
    public final void display( com.c.a.b.e.d imageAware, com.c.a.b.f.a listener,
                               com.c.a.b.f.b wrapper, boolean replace ) {
        AppContext context = AppContext.getInstance();
        WallpaperController.getInstance(context);
        int resId = WallpaperController.getTimeDrawableRes(TimeManager.getInstance(context).getTimeOfDay());
        String temp = com.c.a.b.d.d.DRAWABLE.b(String.valueOf(resId));
        // Both URIs are overwritten on every display call, so the picture follows the time of day
        // from the next display on.
        thumbUri = temp;
        uri = temp;
        super.display(imageAware, listener, wrapper, replace);
    }

    static {
        // Built once and shared. The non-cached set decodes as RGB_565 through WallpaperOptions.
        memoryOptions = new WallpaperOptions().a(new com.c.a.b.c.a()).b();
        e_2 builder = new e_2();
        cachedOptions = builder.a(true).a().a(new com.c.a.b.c.a()).b();
    }
}
