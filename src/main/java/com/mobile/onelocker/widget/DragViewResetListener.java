/*
 * When the animation it listens to ends, the host's latestAppIcon is made non-clickable, so taps
 * stop counting as clicks.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class DragViewResetListener extends AnimatorListenerAdapter {
    private LatestNotificationView host;

    DragViewResetListener(LatestNotificationView host) {
        this.host = host;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        host.latestAppIcon.setClickable(false);
    }
}
