package com.mobile.onelocker.setting;

import com.mobile.log.AppLogger;

import java.util.List;

/**
 * Pushes one search result into the city list.
 */
final class CityListUpdateRunnable  implements Runnable
{
    private SettingLocationActivity activity;
    private List cities;

    CityListUpdateRunnable(SettingLocationActivity activity, List list)
    {
        this.activity = activity;
        this.cities = list;
    }

    public final void run()
    {
        int i;
        // A null list counts as 0 cities, which hides the list.
        if (cities == null)
            i = 0;
        else
            i = cities.size();
        AppLogger.logDebugPersist("SettingLocationActivity", i + " cities getted");
        if (i == 0)
            activity.hideLocationList();
        else {
            SettingLocationActivity.showLocationList(activity);
            activity.adapter.setCities(cities);
            // Jumps back to the first row so each new result starts at the top.
            activity.locationList.setSelection(0);
        }
    }
}
