/*
 * Listens for the system wallpaper-changed broadcast and makes the controller drop its cached
 * system drawable, then rebuild its current drawable.
 */
package com.mobile.onelocker.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WallpaperChangeReceiver extends BroadcastReceiver {
    private WallpaperController controller;

    WallpaperChangeReceiver(WallpaperController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.controller.clearSystemDrawable();
        this.controller.loadDrawable();
    }
}
