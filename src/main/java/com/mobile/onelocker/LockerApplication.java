package com.mobile.onelocker;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.c.a.b.f_2;
import com.mobile.app.AppContext;
import com.mobile.onelocker.service.LockService;

/**
 * The process start. AppContext is set before anything else, because several classes read it
 * while they load.
 */
public class LockerApplication extends Application {

    private static RequestQueue requestQueue;

    /** The one Volley queue of the process (weather, city and wallpaper list requests). */
    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        requestQueue = Volley.newRequestQueue(this);
        f_2.init(this);
        // Nothing else starts the service that locks the screen on screen-off.
        LockService.start();
    }
}
