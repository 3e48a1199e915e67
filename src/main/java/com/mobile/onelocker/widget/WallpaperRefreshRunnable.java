/*
 * When run, drops the previous drawable, ends the transition, requests a redraw and clears the
 * view's display list, in that order.
 */
package com.mobile.onelocker.widget;

import com.mobile.onelocker.util.DisplayListUtils;

final class WallpaperRefreshRunnable implements Runnable {

    private WallpaperView view;

    WallpaperRefreshRunnable(WallpaperView wallpaperView) {
        this.view = wallpaperView;
    }

    @Override
    public void run() {
        WallpaperView.clearPreviousDrawable(view);
        WallpaperView.endTransition(view);
        view.postInvalidate();
        DisplayListUtils.clearDisplayList(view);
    }
}
