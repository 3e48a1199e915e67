/*
 * Process setup runs in two stages. attachBaseContext publishes AppContext as early as possible.
 * onCreate then installs the push and update configurations, creates the shared Volley queue,
 * initializes the global ImageLoader with the icon downloader, and starts the lock service.
 */
package com.mobile.onelocker;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mobile.app.AppContext;
import com.mobile.clientupdate.UpdateUtils;
import com.mobile.onelocker.icon.IconImageDownloader;
import com.mobile.onelocker.manager.PushSettings;
import com.mobile.onelocker.manager.UpdateServiceConfig;
import com.mobile.onelocker.service.LockService;
import com.moible.push.PushHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The process start. AppContext is set before anything else, because several classes read it
 * while they load.
 */
public class LockerApplication extends Application {

    /**
     * Null until onCreate runs, so a caller that reaches it earlier gets null.
     */
    private static RequestQueue requestQueue;

    /** The one Volley queue of the process (weather, city and wallpaper list requests). */
    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before the manifest's receivers load: PackageReceiver's detectors read it statically.
        AppContext.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The push and update libraries read their server and options from these.
        PushHelper.setConfig(new PushSettings());
        UpdateUtils.setConfig(new UpdateServiceConfig());
        // Created once per process, and getRequestQueue hands out this same instance.
        requestQueue = Volley.newRequestQueue(this);
        // ImageLoader must be initialized before any load through ImageLoader.getInstance(),
        // including those made by LoadingListenerRelay. It is configured once here at startup.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new IconImageDownloader(this)).build());
        // Nothing else starts the service that locks the screen on screen-off.
        LockService.start();
    }
}
