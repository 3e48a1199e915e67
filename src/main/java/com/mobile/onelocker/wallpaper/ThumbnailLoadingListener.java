/*
 * Logs each stage of a thumbnail load for one ThumbnailsView, marks the view's thumbnail loaded on
 * completion, and reports download time and failure reasons only for network loads; unlike
 * OriginLoadingListener it keeps no LoadingState.
 */
package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.view.View;

import com.lantemex.listener.SimpleImageLoadingListener;
import com.mobile.log.AppLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * 缩略图Loading Listener过程，跟踪性能记录
 */
final class ThumbnailLoadingListener extends SimpleImageLoadingListener {
    private ThumbnailsView view;

    ThumbnailLoadingListener(ThumbnailsView view) {
        super();
        this.view = view;
    }

    // 开始加载
    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "thumb, onLoadingStarted");
    }

    // 加载完成
    @Override
    public final void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap,
                        LoadedFrom loadedFrom, long downloadCost) {
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "thumb, onLoadingComplete, loadFrom: "
                + loadedFrom + ", duration: " + downloadCost);
        // Marked on every completion, even when bitmap is null or came from a cache.
        ThumbnailsView.markThumbLoaded(this.view);

        // Only real network fetches with a bitmap feed the duration metric, e.g. a memory-cache
        // hit tracks nothing.
        if (bitmap != null && loadedFrom == LoadedFrom.NETWORK) {
            ThumbnailsView.trackThumbnailDownloadDuration(downloadCost);
        }
    }

    // 加载失败
    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason,
                        LoadedFrom loadedFrom, long downloadCost) {
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "thumb, onLoadingFailed, loadFrom: "
                + loadedFrom + ", duration: " + downloadCost);
        // Both conditions are needed: a null reason has no type to report, and failures from other
        // sources are only logged.
        if (failReason != null && loadedFrom == LoadedFrom.NETWORK) {

            ThumbnailsView.trackThumbnailFailReason(failReason.getType());
        }
    }

    // 加载取消
    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "thumb, onLoadingCancelled");
    }
}
