/*
 * Tracks a single cropped wallpaper download. start stops any previous one, records the item,
 * progress wrapper and request, and wraps the caller's listener so the session clears itself when
 * its own load ends. stop cancels and clears everything, while reset only unhooks the progress
 * view. isStarted and the getters let list cells ask whether they show the downloading item and
 * where its progress goes.
 */
package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.view.View;

import com.lantemex.listener.ImageLoadingListener;
import com.lantemex.listener.ThumbnailsViewWrapper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * The one full-size wallpaper download at a time. It runs from start until the image loader
 * reports the download complete, failed or cancelled, or until stop. While it runs, its item shows
 * the download overlay and the progress goes to the cell the wrapper holds.
 */
public final class WallpaperSession {

    private static WallpaperSession instance;

    private WallpaperItem wallpaper;
    private CancellableImageRequest request;
    private ThumbnailsViewWrapper progressWrapper;
    /**
     * Marks the current session: non-null exactly while one runs, and compared by identity so
     * callbacks of a replaced request change nothing.
     */
    private SessionListener sessionListener;

    private WallpaperSession() {
    }

    public static synchronized WallpaperSession getInstance() {
        if (instance == null) {
            instance = new WallpaperSession();
        }
        return instance;
    }

    public final boolean isStarted() {
        return sessionListener != null;
    }

    public final WallpaperItem getWallpaper() {
        return wallpaper;
    }

    public final ThumbnailsViewWrapper getListener() {
        return progressWrapper;
    }

    /**
     * Loads the item's full image cropped to size. The session ends before the listener hears of
     * the end, so views it refreshes then no longer show the download.
     */
    public final void start(WallpaperItem item, ImageSize size, ImageLoadingListener listener,
                            ThumbnailsViewWrapper progressWrapper) {
        // Stops the previous download first, so its late callbacks no longer match
        // sessionListener.
        stop();
        SessionListener sessionListener = new SessionListener(listener);
        // Set before loadCropped runs, so a load that completes inside it finds itself current and
        // ends the session.
        this.sessionListener = sessionListener;
        this.wallpaper = item;
        this.progressWrapper = progressWrapper;
        CancellableImageRequest request = item.loadCropped(size, sessionListener, progressWrapper);
        // A load that ended within loadCropped has already ended the session.
        if (this.sessionListener == sessionListener) this.request = request;
    }

    /**
     * Cancels the running download, if any, and ends the session.
     */
    public final void stop() {
        // end runs whether or not cancel reports back, so the state is always cleared.
        if (request != null) request.cancel();
        end();
    }

    /**
     * Detaches the progress from the cell that showed it, whose list is gone; the download itself
     * goes on, and a cell of the new list that binds the item takes the progress over.
     */
    public final void reset() {
        // The wrapper stays in the session; only the cell it points to is dropped.
        if (progressWrapper != null) progressWrapper.setThumbnailsView(null);
    }

    /**
     * Clears all four fields, so isStarted turns false and the getters return null.
     */
    private void end() {
        sessionListener = null;
        request = null;
        wallpaper = null;
        progressWrapper = null;
    }

    /**
     * Ends the session when its own request ends, then passes the callback on.
     */
    private final class SessionListener implements ImageLoadingListener {
        private final ImageLoadingListener listener;

        SessionListener(ImageLoadingListener listener) {
            this.listener = listener;
        }

        /**
         * A callback of a session that stop or a newer start replaced leaves the current session
         * alone; its listener is still told.
         */
        private void endIfCurrent() {
            if (sessionListener == this) end();
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // A started load does not end the session.
            listener.onLoadingStarted(imageUri, view);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom loadedFrom, long costInMs) {
            // Ending first means that if the listener starts a new session from this callback,
            // that new session is not wiped afterwards.
            endIfCurrent();
            listener.onLoadingComplete(imageUri, view, loadedImage, loadedFrom, costInMs);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason, LoadedFrom loadedFrom, long costInMs) {
            endIfCurrent();
            listener.onLoadingFailed(imageUri, view, failReason, loadedFrom, costInMs);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            endIfCurrent();
            listener.onLoadingCancelled(imageUri, view);
        }
    }
}
