/*
 * One-shot timer: after the system long-press timeout it asks VibrateHelper for a pulse, unless
 * cancelled first.
 */
package com.mobile.onelocker.util;

import android.os.CountDownTimer;
import android.view.ViewConfiguration;

/**
 * Long-press timer of VibrateHelper: once the long-press timeout passes without a cancel, it
 * pulses the vibrator.
 */
final class VibrateTimer extends CountDownTimer {

    VibrateTimer() {
        // Tick interval equals the whole length, so the countdown is one step and only onFinish
        // matters.
        super(ViewConfiguration.getLongPressTimeout(), ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        VibrateHelper.getInstance().pulse();
    }
}
