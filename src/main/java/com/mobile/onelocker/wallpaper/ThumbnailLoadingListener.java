package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.view.View;

import com.mobile.log.AppLogger;

/**
 * 缩略图Loading Listener过程，跟踪性能记录
 */
final class ThumbnailLoadingListener extends com.c.a.b.f.c {
    /**
     * This view is notified on every completion.
     */
    private ThumbnailsView view;

    ThumbnailLoadingListener(ThumbnailsView view) {
        super();
        this.view = view;
    }

    // 开始加载
    @Override
    public final void a(String imageUri, View view) {
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "thumb, onLoadingStarted");
    }

    // 加载完成
    @Override
    public final void a(String imageUri, View loadedView, Bitmap bitmap,
                        com.c.a.b.a.g loadedFrom, long downloadCost) {
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "thumb, onLoadingComplete, loadFrom: "
                + loadedFrom + ", duration: " + downloadCost);
        // The view is told on every completion, whether from cache or network and whether or not a
        // bitmap is present.
        ThumbnailsView.markThumbLoaded(this.view);

        // Only network loads that produced a bitmap are timed, so cache hits do not skew the
        // figures.
        if (bitmap != null && loadedFrom == com.c.a.b.a.g.NETWORK) {
            ThumbnailsView.trackThumbnailDownloadDuration(downloadCost);
        }
    }

    // 加载失败
    @Override
    public final void a(String imageUri, View view, com.c.a.b.a.b failReason,
                        com.c.a.b.a.g loadedFrom, long downloadCost) {
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "thumb, onLoadingFailed, loadFrom: "
                + loadedFrom + ", duration: " + downloadCost);
        // A failure is reported only when it came from the network and carries a reason.
        if (failReason != null && loadedFrom == com.c.a.b.a.g.NETWORK) {

            ThumbnailsView.trackThumbnailFailReason(failReason.a());
        }
    }

    // 加载取消
    @Override
    public final void b(String imageUri, View view) {
        AppLogger.logDebugPersist(ThumbnailsView.TAG, "thumb, onLoadingCancelled");
    }
}
