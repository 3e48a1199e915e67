/*
 * Each displayImage or loadImage call builds a new relay for the caller's listener and hands it to
 * the shared ImageLoader. It clears the relay's callingThread as soon as that call returns.
 * onLoadingStarted records the start time and whether the disk cache holds a file for the URI. The
 * complete and failed callbacks later read both, plus the thread they run on, before forwarding. A
 * relay is built per call and never reused.
 */
package com.lantemex.listener;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

/**
 * Loads through Universal Image Loader for an ImageLoadingListener, whose complete and failed
 * callbacks also get where the image came from and how long the load took, which UIL's own
 * listener is not told. An image that completes on the calling thread while the loader's call is
 * still running came from the memory cache; otherwise from the disk cache if it was there when
 * loading started, else from the network (as UIL itself reckons it). The time is the time since
 * loading started.
 */
public final class LoadingListenerRelay
        implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    /**
     * The app's own listener type, whose complete and failed callbacks take a source and a cost
     * that UIL's listener lacks.
     */
    private final ImageLoadingListener listener;
    private long startTime;
    private boolean onDisk;
    /**
     * Holds the starting thread only while the loader call runs, so only callbacks made
     * synchronously inside that call match it. Volatile so callbacks on other threads see the
     * cleared null.
     */
    private volatile Thread callingThread = Thread.currentThread();

    private LoadingListenerRelay(ImageLoadingListener listener) {
        this.listener = listener;
    }

    /** ImageLoader.displayImage, with listener told where the image came from and the time. */
    public static void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options,
                                    ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // With no listener there is nothing to relay to, so the loader gets null and no source or
        // time is worked out.
        LoadingListenerRelay relay = listener == null ? null : new LoadingListenerRelay(listener);
        ImageLoader.getInstance().displayImage(uri, imageAware, options, relay, progressListener);
        if (relay != null) relay.callingThread = null;
    }

    /** ImageLoader.loadImage, with listener told where the image came from and the time. */
    public static void loadImage(String uri, ImageSize targetSize, DisplayImageOptions options,
                                 ImageLoadingListener listener) {
        LoadingListenerRelay relay = listener == null ? null : new LoadingListenerRelay(listener);
        ImageLoader.getInstance().loadImage(uri, targetSize, options, relay);
        if (relay != null) relay.callingThread = null;
    }

    private LoadedFrom loadedFrom() {
        if (Thread.currentThread() == callingThread) return LoadedFrom.MEMORY_CACHE;
        // onDisk stays false when onLoadingStarted got an empty URI or never ran, which gives
        // NETWORK.
        return onDisk ? LoadedFrom.DISC_CACHE : LoadedFrom.NETWORK;
    }

    private long cost() {
        // Example: a start at uptime 10,000 ms and an end at 10,350 gives 350. If onLoadingStarted
        // never ran, startTime is 0 and the whole uptime comes back.
        return SystemClock.uptimeMillis() - startTime;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        startTime = SystemClock.uptimeMillis();
        if (!TextUtils.isEmpty(imageUri)) {
            // Checked at the start, before this load can write the cache. A file that is missing
            // or of length zero does not count.
            File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
            onDisk = file != null && file.exists() && file.length() > 0;
        }
        listener.onLoadingStarted(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        listener.onLoadingComplete(imageUri, view, loadedImage, loadedFrom(), cost());
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        listener.onLoadingFailed(imageUri, view, failReason, loadedFrom(), cost());
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Cancellation gets neither a source nor a time, so it is passed on unchanged.
        listener.onLoadingCancelled(imageUri, view);
    }
}
