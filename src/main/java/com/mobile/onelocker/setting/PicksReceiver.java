/*
 * Forwards each non-null broadcast intent to SettingPicksActivity.onPackageChanged for the
 * activity given at construction, to which it keeps a strong reference.
 */
package com.mobile.onelocker.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PicksReceiver extends BroadcastReceiver {

    private SettingPicksActivity activity;

    PicksReceiver(SettingPicksActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent != null)
            SettingPicksActivity.onPackageChanged(activity, intent);
    }
}
