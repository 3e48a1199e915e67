package com.mobile.onelocker.widget;

final class WallpaperDelayedRunnable implements Runnable {

    private WallpaperView view;
    private int position;

    WallpaperDelayedRunnable(WallpaperView wallpaper, int position) {
        this.view = wallpaper;
        this.position = position;
    }

    @Override
    public void run() {
        // Skips the update when the view's mode has changed since this was posted.
        if (view.mode == position) {
            view.updateWallpaper();
        }
    }
}
