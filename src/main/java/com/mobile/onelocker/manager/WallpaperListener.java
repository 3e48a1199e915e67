/*
 * WallpaperController reports through this callback when a drawable is ready, telling the cases
 * apart by the int argument.
 */
package com.mobile.onelocker.manager;

/**
 * WallpaperController passes 0 when the mode drawable is ready and 1 when the displayed drawable
 * is ready.
 */
public interface WallpaperListener {
    void onWallpaperChanged(int value);
}
