/*
 * Receives battery broadcasts and, 200 ms later on the pane's thread, passes the charge as a
 * fraction and the status to the pane.
 */
package com.mobile.onelocker.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {
    final DeviceInfoPane pane;

    BatteryReceiver(DeviceInfoPane deviceInfoPane) {
        this.pane = deviceInfoPane;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra("level", 0);
        // Missing extras default to level 0, scale 100 and status 0. Level 45 of scale 100 becomes
        // 0.45, and a scale of 0 yields Infinity or NaN rather than an exception.
        int scale = intent.getIntExtra("scale", 100);
        int status = intent.getIntExtra("status", 0);
        pane.postDelayed(new BatteryUpdateTask(this, ((float) level) / ((float) scale), status), 200L);
    }
}
