/*
 * Stand-in for the obfuscated image loader (com.c.a.b.f_2): Universal Image Loader's ImageLoader,
 * with the calls the app makes under their obfuscated names. Its listeners (com.c.a.b.f.a) are also
 * told where each image came from and how long it took. The app initialises it once with
 * f_2.init(context).
 */
package com.c.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.d.IconImageDownloader;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

public class f_2 extends ImageLoader {

    private static volatile f_2 instance;

    protected f_2() {
    }

    public static f_2 a() {
        if (instance == null) {
            synchronized (f_2.class) {
                if (instance == null) {
                    instance = new f_2();
                }
            }
        }
        return instance;
    }

    /** Sets the loader up with UIL's defaults and the downloader that also serves app icons. */
    public static void init(Context context) {
        a().init(new ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new IconImageDownloader(context))
                .build());
    }

    public void a(String uri, ImageView imageView, d_2 options) {
        displayImage(uri, imageView, options.options);
    }

    public void a(String uri, com.c.a.b.e.d imageAware, d_2 options, com.c.a.b.f.a listener,
                  ImageLoadingProgressListener progressListener) {
        Relay relay = listener == null ? null : new Relay(listener);
        displayImage(uri, imageAware, options.options, relay, progressListener);
        if (relay != null) relay.callingThread = null;
    }

    public void a(String uri, com.c.a.b.a.f targetSize, d_2 options, com.c.a.b.f.a listener) {
        Relay relay = listener == null ? null : new Relay(listener);
        loadImage(uri, targetSize, options.options, relay);
        if (relay != null) relay.callingThread = null;
    }

    public void a(com.c.a.b.e.d imageAware) {
        cancelDisplayTask(imageAware);
    }

    public Cache c() {
        return new Cache(getDiskCache());
    }

    /** The disk cache, looked up by uri. */
    public static final class Cache {
        private final DiskCache diskCache;

        Cache(DiskCache diskCache) {
            this.diskCache = diskCache;
        }

        public File a(String uri) {
            return diskCache.get(uri);
        }
    }

    /**
     * Hands UIL's callbacks on to a com.c.a.b.f.a. An image that completes on the calling thread
     * while the display call is still running came from the memory cache; otherwise from the disk cache if it was there when
     * loading started, else from the network (as UIL itself reckons it). The cost is the time since
     * loading started.
     */
    private final class Relay implements ImageLoadingListener {
        private final com.c.a.b.f.a listener;
        private long startTime;
        private boolean onDisk;
        volatile Thread callingThread = Thread.currentThread();

        Relay(com.c.a.b.f.a listener) {
            this.listener = listener;
        }

        private com.c.a.b.a.g loadedFrom() {
            if (Thread.currentThread() == callingThread) return com.c.a.b.a.g.MEMORY_CACHE;
            return onDisk ? com.c.a.b.a.g.DISC_CACHE : com.c.a.b.a.g.NETWORK;
        }

        private long cost() {
            return SystemClock.uptimeMillis() - startTime;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            startTime = SystemClock.uptimeMillis();
            if (!TextUtils.isEmpty(imageUri)) {
                File file = getDiskCache().get(imageUri);
                onDisk = file != null && file.exists() && file.length() > 0;
            }
            listener.a(imageUri, view);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            listener.a(imageUri, view, loadedImage, loadedFrom(), cost());
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            listener.a(imageUri, view, new com.c.a.b.a.b(failReason), loadedFrom(), cost());
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            listener.b(imageUri, view);
        }
    }
}
