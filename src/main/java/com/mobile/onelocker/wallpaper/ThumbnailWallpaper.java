package com.mobile.onelocker.wallpaper;

import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.mobile.onelocker.manager.WallpaperController;

public final class ThumbnailWallpaper extends WallpaperItem {
    private static final d_2 plainOptions = new WallpaperOptions().a(new com.c.a.b.c.a()).b(true).b();
    private static final d_2 cachedOptions = new e_2().a(true).a().a(new
            com.c.a.b.c.a()).b();

    public ThumbnailWallpaper(int type) {
        super(type);
    }

    @Override
    protected final d_2 getOptions(boolean isThumb) {
        // Thumbnail display and full-image loads use different option sets.
        return isThumb ? cachedOptions : plainOptions;
    }

    @Override
    public final boolean canSelect(WallpaperController controller) {
        // Selecting saves the file at the local path through the controller; the result decides
        // whether thumbnails are refreshed.
        return controller.saveWallpaperFile(getLocalPath(), this);
    }
}
