/*
 * Stand-in for the maker's app-tracking library statistics entry point (not available here):
 * writes app usage into TrackDB. type 1 = initial (popular) app, added without a launch;
 * type 2 = app opened from the locker, counted as a launch. notify tells TrackDB's listeners.
 */
package com.dolphin.app.track.service;

import android.content.ComponentName;
import android.content.Context;

import com.dolphin.app.track.track.TrackDB;

public final class AppStatisticsService {

    private AppStatisticsService() {
    }

    public static void updateStatistics(Context context, ComponentName component, int type, boolean notify) {
        if (component == null) {
            return;
        }
        TrackDB.update(context, component.flattenToString(), type == 2, notify);
    }
}
