/*
 * When run, asks the LockerView's layer to show layer 7 with ShowParams(false).
 */
package com.mobile.onelocker.widget;

import com.mobile.onelocker.layer.ui.ShowParams;

final class ShowGuideRunnable implements Runnable {
    private LockerView lockerView;

    ShowGuideRunnable(LockerView lockerView) {
        this.lockerView = lockerView;
    }

    public final void run() {
        this.lockerView.layer.show(7, new ShowParams(false));
    }
}
