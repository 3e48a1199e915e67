/*
 * A static-only class with a private constructor. Both hooks have empty bodies, so calling them
 * has no effect.
 */
package com.mobile.onelocker.manager;

import android.app.Activity;

/**
 * Where BaseActivity reports its activities' onCreate and onDestroy. Nothing in the app asks for
 * the live activities, so nothing is kept.
 */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStopped(Activity activity) {
    }
}
