/*
 * Tracks the full-size image load for one ThumbnailsView: it keeps LoadingStateListener's state,
 * logs each stage, reports download time and failure reasons for network loads, and on completion
 * tells the view to start its download step.
 */
package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.mobile.log.AppLogger;
import com.mobilelocker.onelocker.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;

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
    public final void onLoadingStarted(String imageUri, View loadingView) {
        // super runs first so getState already reads START while logging.
        super.onLoadingStarted(imageUri, loadingView);
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "origin, onLoadingStarted");
    }

    @Override
    public final void onLoadingComplete(String imageUri, View loadedView,
                        Bitmap bitmap, LoadedFrom loadedFrom, long downloadCost) {
        super.onLoadingComplete(imageUri, loadedView, bitmap,
                loadedFrom, downloadCost);
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "origin, onLoadingComplete, loadFrom: "
                + loadedFrom + ", duration: " + downloadCost);
        // Duration is reported only for a non-null bitmap fetched over the network; a disk or
        // memory cache load logs its time but tracks nothing.
        if (bitmap != null && loadedFrom == LoadedFrom.NETWORK) {
            ThumbnailsView.trackSourceDownloadDuration(downloadCost);
        }

        // Called after every completion, whatever the source or bitmap.
        this.view.startDownload();
    }

    @Override
    public final void onLoadingFailed(String imageUri, View failedView,
                        FailReason failReason, LoadedFrom loadedFrom, long downloadCost) {
        super.onLoadingFailed(imageUri, failedView, failReason,
                loadedFrom, downloadCost);
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "origin, onLoadingFailed, loadFrom: "
                + loadedFrom + ", duration: " + downloadCost);
        // Any failure not from the network is only logged; a network failure refreshes the
        // adapter, shows the no-internet toast, and tracks the reason when one is given.
        if (loadedFrom == LoadedFrom.NETWORK) {


            view.notifyAdapterChanged();
            Toast.makeText(view.getContext(), R.string.wallpaper_no_internet,
                    Toast.LENGTH_SHORT).show();

            if (failReason != null) {

                ThumbnailsView.trackSourceFailReason(failReason.getType());
            }
        }
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View loadingView) {
        super.onLoadingCancelled(imageUri, loadingView);
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "origin, onLoadingCancelled");
    }
}
