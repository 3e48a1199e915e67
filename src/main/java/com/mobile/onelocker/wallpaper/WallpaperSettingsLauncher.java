/*
 * When run, it resets the locker layout and then starts BridgeActivity in a new task, using the
 * settings page's context. The intent carries the int extra key_request_code. The launcher holds
 * nothing but the page it was built for.
 */
package com.mobile.onelocker.wallpaper;

import android.content.Context;
import android.content.Intent;

import com.mobile.onelocker.activity.BridgeActivity;
import com.mobile.onelocker.manager.LockerViewController;

/**
 * Opens the system image picker through BridgeActivity (request code 2). The lock screen's page
 * state is reset first, so the picker's result, coming back as "pick_image", reopens the
 * wallpaper settings page with the picture.
 */
final class WallpaperSettingsLauncher implements Runnable {

    private final WallpaperSettingsView settingsView;

    WallpaperSettingsLauncher(WallpaperSettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public final void run() {
        LockerViewController.getInstance().getLockerLayout().resetLockerView();
        Context context = settingsView.getContext();
        Intent intent = new Intent(context, BridgeActivity.class);
        // The request code travels as an int extra under key_request_code, and this launcher
        // always sends 2.
        intent.putExtra("key_request_code", 2);
        // The page's context is the application's, which can start an activity only in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
