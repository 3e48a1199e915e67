package com.mobile.onelocker.widget;

import android.content.Intent;

import com.mobile.onelocker.layer.ui.CustomLayerParams;

final class LaunchAppRunnable implements Runnable {
    private LockerView lockerView;
    private Intent intent;

    LaunchAppRunnable(LockerView lockerView, Intent intent) {
        this.lockerView = lockerView;
        this.intent = intent;
    }

    public final void run() {
        // The intent is held from construction and handed to a new CustomLayerParams only when run
        // executes.
        this.lockerView.layer.show(6, new CustomLayerParams(false, this.intent));
    }
}
