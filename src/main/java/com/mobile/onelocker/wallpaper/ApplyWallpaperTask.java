/*
 * Applies a thumbnail's wallpaper on a background thread: doInBackground records a refresh
 * attempt, lets the item's canSelect act through the controller, reports the outcome, and only on
 * success posts a RefreshThumbnailsRunnable so the adapter refresh runs on the view's UI thread.
 */
package com.mobile.onelocker.wallpaper;

import android.os.AsyncTask;

import com.mobile.onelocker.manager.WallpaperController;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

/**
 * 应用壁纸的Task
 */
final class ApplyWallpaperTask extends AsyncTask {
    /**
     * 需要操作的View
     */
    final ThumbnailsView view;

    ApplyWallpaperTask(ThumbnailsView view) {
        this.view = view;
    }

    @Override
    protected final Object doInBackground(Object[] p) {
        WallpaperController.getInstance(view.getContext()).recordRefreshAttempt();
        final boolean result = view.wallpaper.canSelect(WallpaperController
                .getInstance(view.getContext()));

        WallpaperHelper.trackWallpaperSet(
                view.wallpaper.type, result);

        if (result) {
            view.post(new RefreshThumbnailsRunnable(this));
        }

        return null;
    }
}
