package com.mobile.onelocker.widget;

import android.view.animation.Animation;

/**
 * Defines an animation listener that posts the view's runnable again with a delay when the
 * animation ends, at most three times
 *
 */
final class NotificationDelayedRetryListener implements Animation.AnimationListener {

    private NotificationCenterView view;

    NotificationDelayedRetryListener(NotificationCenterView centerView) {
        this.view = centerView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This count is shared with the view, just as in the immediate retry listener.
        int retry = view.getBounceCount();
        if (retry < 3) {
            // Waits 200 ms before re-running bounceRunnable, and never does so once the bounce count has
            // reached 3.
            view.postDelayed(view.bounceRunnable, 200);
            view.setBounceCount(retry + 1);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
