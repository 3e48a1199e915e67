/*
 * Handles the image loader's four callbacks for a picked wallpaper image. Start and cancel are
 * only logged. Completion saves the bitmap through WallpaperController as a new type 2 item keyed
 * by the picked uri. Either a failed load or a failed save is tracked as an unsuccessful type 2
 * set and shown as the same toast, so the user sees no difference between them.
 */
package com.mobile.onelocker.wallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.lantemex.listener.ImageLoadingListener;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.manager.WallpaperController;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobilelocker.onelocker.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * Receives the screen-sized picture loaded from the image the user picked and makes it the
 * lock-screen wallpaper, as the custom (type 2) item named by the picked uri.
 */
final class PreviewLoadListener implements ImageLoadingListener {

    /**
     * Used only for its context; the settings view itself is never updated from here.
     */
    private final WallpaperSettingsView settingsView;
    /**
     * Its string form becomes the item id, so picking the same image again gives the same id.
     */
    private final Uri imageUri;

    /**
     * @param data the picker's result, whose uri is imageUri
     */
    PreviewLoadListener(WallpaperSettingsView settingsView, Uri imageUri, Intent data) {
        this.settingsView = settingsView;
        this.imageUri = imageUri;
    }

    @Override
    public final void onLoadingStarted(String uri, View view) {
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "picked image, onLoadingStarted");
    }

    @Override
    public final void onLoadingComplete(String uri, View view, Bitmap bitmap, LoadedFrom loadedFrom, long costInMs) {
        // The item starts empty apart from its type; only the id is set before saving.
        WallpaperItem item = WallpaperHelper.create(2);
        item.id = imageUri.toString();
        // true: saved as JPEG, a photo needs no alpha.
        boolean saved = WallpaperController.getInstance(settingsView.getContext())
                .saveWallpaperBitmap(bitmap, true, item);
        // Tracked after every completed load, with the save's outcome as the result.
        WallpaperHelper.trackWallpaperSet(2, saved);
        if (!saved) showFailure();
    }

    @Override
    public final void onLoadingFailed(String uri, View view, FailReason failReason, LoadedFrom loadedFrom, long costInMs) {
        WallpaperHelper.trackWallpaperSet(2, false);
        showFailure();
    }

    @Override
    public final void onLoadingCancelled(String uri, View view) {
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "picked image, onLoadingCancelled");
    }

    /**
     * A toast, since the settings page has already closed.
     */
    private void showFailure() {
        Toast.makeText(settingsView.getContext(), R.string.wallpaper_set_failed, Toast.LENGTH_SHORT).show();
    }
}
