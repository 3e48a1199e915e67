package com.mobile.onelocker.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the app's live activities, from their onCreate to their onDestroy.
 */
public final class ActivityTracker {
    /**
     * Weak references, so an activity that is never reported stopped is not kept alive.
     */
    private static final List activities = new ArrayList();

    private ActivityTracker() {
    }

    /**
     * An activity already present by identity is not added twice.
     */
    public static synchronized void onActivityStarted(Activity activity) {
        removeActivity(null);
        for (Object item : activities) {
            if (((WeakReference) item).get() == activity) {
                return;
            }
        }
        activities.add(new WeakReference(activity));
    }

    public static synchronized void onActivityStopped(Activity activity) {
        removeActivity(activity);
    }

    /**
     * Removes the activity and every cleared reference; with null, only the cleared ones.
     */
    private static void removeActivity(Activity activity) {
        List removed = new ArrayList();
        for (Object item : activities) {
            Object current = ((WeakReference) item).get();
            if (current == null || current == activity) {
                removed.add(item);
            }
        }
        activities.removeAll(removed);
    }
}
