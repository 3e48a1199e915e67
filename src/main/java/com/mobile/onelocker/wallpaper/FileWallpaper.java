package com.mobile.onelocker.wallpaper;

import com.c.a.b.d_2;
import com.c.a.b.e_2;

public final class FileWallpaper extends WallpaperItem {

    private static final d_2 cachedOptions;
    private static final d_2 plainOptions;

    public FileWallpaper( int index ) {
        super(index);
    }

    @Override
    protected final d_2 getOptions( boolean cached ) {
        return cached ? cachedOptions : plainOptions;
    }

    @Override
    public final String getLocalPath() {
        return com.c.a.b.d.d.FILE.c(uri);
    }

    static {
        // Both option sets are built once at class load and shared by every instance.
        plainOptions = new WallpaperOptions().a(new com.c.a.b.c.a()).b();
        e_2 builder = new e_2();
        cachedOptions = builder.a(true).a().a(new com.c.a.b.c.a()).b();
    }
}
