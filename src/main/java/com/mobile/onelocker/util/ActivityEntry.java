/*
 * Pairs an activity's ActivityInfo with a flag marking it as preferred; both fields are final and
 * set once by the constructor.
 */
package com.mobile.onelocker.util;

import android.content.pm.ActivityInfo;

/**
 * Activity's entry info
 */
public final class ActivityEntry {
    public final ActivityInfo activityInfo;
    public final boolean isPreferred;

    public ActivityEntry(ActivityInfo activityInfo, boolean isPreferred) {
        this.activityInfo = activityInfo;
        this.isPreferred = isPreferred;
    }
}
