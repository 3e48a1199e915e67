/*
 * Broadcast receiver that ignores the intent's contents and, for every broadcast it receives, asks
 * its slide manager to schedule an update.
 */
package com.mobile.onelocker.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SlideManagerReceiver extends BroadcastReceiver {
    private SlideManager manager;
    SlideManagerReceiver(SlideManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.manager.scheduleUpdate();
    }
}
