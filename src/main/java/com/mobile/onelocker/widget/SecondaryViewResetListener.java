/*
 * When the animation it listens to ends, the host's latestAppMessage view is made non-clickable,
 * so taps on it stop counting as clicks.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SecondaryViewResetListener extends AnimatorListenerAdapter {
    private LatestNotificationView host;

    SecondaryViewResetListener(LatestNotificationView host) {
        this.host = host;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        host.latestAppMessage.setClickable(false);
    }
}
