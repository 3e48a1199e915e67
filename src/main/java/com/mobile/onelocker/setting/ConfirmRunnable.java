/*
 * Last step of PIN setup: PinKeyListener posts it after a matching confirmation, and run saves the
 * PIN through the listener's activity.
 */
package com.mobile.onelocker.setting;

final class ConfirmRunnable implements Runnable {
    private PinKeyListener keypadListener;
    ConfirmRunnable(PinKeyListener pinkeys) {
        this.keypadListener = pinkeys;
    }
    @Override
    public final void run() {
        SettingPinActivity.savePinAndFinish(this.keypadListener.activity);
    }
}
