/*
 * When the animation it listens to ends, empties the PIN confirm panel and re-enables the PIN view
 * that was disabled meanwhile.
 */
package com.mobile.onelocker.setting;

import android.view.animation.Animation;

import com.mobile.onelocker.util.SlideListener;

final class PinAnimationListener extends SlideListener   {
    private SettingPinActivity activity;

    PinAnimationListener(SettingPinActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onAnimationEnd(Animation animation) {
        activity.confirmPanel.clear();
        activity.pinView.setEnabled(true);
    }
}
