package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.mobile.log.AppLogger;
import com.mobilelocker.onelocker.R;

/**
 * 原图Loading Listener过程，跟踪性能记录
 */
final class OriginLoadingListener extends LoadingStateListener {
    private ThumbnailsView view;

    OriginLoadingListener(ThumbnailsView view) {
        super();
        this.view = view;
    }

    @Override
    public final void a(String imageUri, View loadingView) {
        // Each override calls super first so getState() reflects this callback.
        super.a(imageUri, loadingView);
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "origin, onLoadingStarted");
    }

    @Override
    public final void a(String imageUri, View loadedView,
                        Bitmap bitmap, com.c.a.b.a.g loadedFrom, long downloadCost) {
        super.a(imageUri, loadedView, bitmap,
                loadedFrom, downloadCost);
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "origin, onLoadingComplete, loadFrom: "
                + loadedFrom + ", duration: " + downloadCost);
        if (bitmap != null && loadedFrom == com.c.a.b.a.g.NETWORK) {
            ThumbnailsView.trackSourceDownloadDuration(downloadCost);
        }

        // The download starts after every completion, including cache hits and a null bitmap.
        this.view.startDownload();
    }

    @Override
    public final void a(String imageUri, View failedView,
                        com.c.a.b.a.b failReason, com.c.a.b.a.g loadedFrom, long downloadCost) {
        super.a(imageUri, failedView, failReason,
                loadedFrom, downloadCost);
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "origin, onLoadingFailed, loadFrom: "
                + loadedFrom + ", duration: " + downloadCost);
        // Only network failures refresh the adapter and show the no-internet toast; failures from
        // other sources are just logged.
        if (loadedFrom == com.c.a.b.a.g.NETWORK) {


            view.notifyAdapterChanged();
            Toast.makeText(view.getContext(), R.string.wallpaper_no_internet,
                    Toast.LENGTH_SHORT).show();

            // The toast appears even without a reason, but reporting needs one.
            if (failReason != null) {

                ThumbnailsView.trackSourceFailReason(failReason.a());
            }
        }
    }

    @Override
    public final void b(String imageUri, View loadingView) {
        super.b(imageUri, loadingView);
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "origin, onLoadingCancelled");
    }
}
