/*
 * Applies a finished city search to the location screen: a null or empty result hides the list,
 * otherwise the list is shown, filled and scrolled to its first row.
 */
package com.mobile.onelocker.setting;

import com.mobile.log.AppLogger;

import java.util.List;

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
        int count;
        if (cities == null)
            count = 0;
        else
            count = cities.size();
        AppLogger.logDebugPersist("SettingLocationActivity", count + " cities getted");
        if (count == 0)
            activity.hideLocationList();
        else {
            SettingLocationActivity.showLocationList(activity);
            activity.adapter.setCities(cities);
            // Resets to the top so a new result set is not shown at an old scroll offset.
            activity.locationList.setSelection(0);
        }
    }
}
