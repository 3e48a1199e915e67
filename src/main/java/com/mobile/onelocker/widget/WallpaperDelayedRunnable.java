/*
 * Updates the wallpaper later only if the view's mode still equals the mode captured when this
 * runnable was built.
 */
package com.mobile.onelocker.widget;

final class WallpaperDelayedRunnable implements Runnable {

    private WallpaperView view;
    private int mode;

    WallpaperDelayedRunnable(WallpaperView wallpaper, int mode) {
        this.view = wallpaper;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (view.mode == mode) {
            view.updateWallpaper();
        }
    }
}
