/*
 * Tracks phone call state for the locker. A ring while the locker is showing is remembered on the
 * controller, and when the phone later returns to idle after that call the lock screen is started
 * again, provided the locker and secure mode are both enabled. The flag is cleared on every idle.
 */
package com.mobile.onelocker.manager;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mobile.app.AppContext;
import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.onelocker.activity.LockActivity;

final class CallStateListener extends PhoneStateListener {
    private LockerViewController controller;
    CallStateListener(LockerViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: {
                if (controller.isShowing()) {
                    controller.ringingWhileShowing = true;
                }
                break;
            }
            case TelephonyManager.CALL_STATE_IDLE: {
                // relock once a call that rang over the locker has ended
                if (LockerSettings.isLockerEnabled()) {
                    if (SecurityModeChecker.isSecureModeEnabled()) {
                        if (controller.lastCallState != TelephonyManager.CALL_STATE_IDLE && controller.ringingWhileShowing) {
                            LockActivity.startWithReason(AppContext.getContext(), "incoming_call_end");
                        }
                    }
                }
                controller.ringingWhileShowing = false;
                break;
            }
        }
        // Written after the switch so the idle branch above still sees the state before this
        // change; two idle callbacks in a row therefore never relaunch.
        controller.lastCallState = state;
    }
}
