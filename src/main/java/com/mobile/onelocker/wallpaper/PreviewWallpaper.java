package com.mobile.onelocker.wallpaper;

import com.c.a.b.d_2;
import com.c.a.b.e_2;

public final class PreviewWallpaper extends WallpaperItem {

    private static final d_2 plainOptions = new e_2().b();
    private static final d_2 cachedOptions = new e_2().a(true).a().a(new com.c.a.b.c.a()).b();

    public PreviewWallpaper(int type) {
        super(type);
    }

    @Override
    protected final d_2 getOptions(boolean thumbnail) {
        // This type keeps the base canSelect, which goes through applyWallpaperMode rather than
        // saving a file.
        return thumbnail ? cachedOptions : plainOptions;
    }
}
