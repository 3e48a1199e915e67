package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The one full-size wallpaper download at a time. It runs from start until the image loader
 * reports the download complete, failed or cancelled, or until stop. While it runs, its item shows
 * the download overlay and the progress goes to the cell the wrapper holds.
 */
public final class WallpaperSession {

    private static WallpaperSession instance;

    private WallpaperItem wallpaper;
    private CancellableImageRequest request;
    private com.c.a.b.f.b progressWrapper;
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

    public final com.c.a.b.f.b getListener() {
        return progressWrapper;
    }

    /**
     * Loads the item's full image cropped to size. The session ends before the listener hears of
     * the end, so views it refreshes then no longer show the download.
     */
    public final void start(WallpaperItem item, com.c.a.b.a.f size, com.c.a.b.f.a listener,
                            com.c.a.b.f.b progressWrapper) {
        stop();
        SessionListener sessionListener = new SessionListener(listener);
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
        if (request != null) request.cancel();
        end();
    }

    /**
     * Detaches the progress from the cell that showed it, whose list is gone; the download itself
     * goes on, and a cell of the new list that binds the item takes the progress over.
     */
    public final void reset() {
        if (progressWrapper != null) progressWrapper.a((ThumbnailsView) null);
    }

    private void end() {
        sessionListener = null;
        request = null;
        wallpaper = null;
        progressWrapper = null;
    }

    /**
     * Ends the session when its own request ends, then passes the callback on.
     */
    private final class SessionListener implements com.c.a.b.f.a {
        private final com.c.a.b.f.a listener;

        SessionListener(com.c.a.b.f.a listener) {
            this.listener = listener;
        }

        private void endIfCurrent() {
            if (sessionListener == this) end();
        }

        @Override
        public void a(String imageUri, View view) {
            listener.a(imageUri, view);
        }

        @Override
        public void a(String imageUri, View view, Bitmap loadedImage, com.c.a.b.a.g loadedFrom, long costInMs) {
            endIfCurrent();
            listener.a(imageUri, view, loadedImage, loadedFrom, costInMs);
        }

        @Override
        public void a(String imageUri, View view, com.c.a.b.a.b failReason, com.c.a.b.a.g loadedFrom, long costInMs) {
            endIfCurrent();
            listener.a(imageUri, view, failReason, loadedFrom, costInMs);
        }

        @Override
        public void b(String imageUri, View view) {
            endIfCurrent();
            listener.b(imageUri, view);
        }
    }
}
