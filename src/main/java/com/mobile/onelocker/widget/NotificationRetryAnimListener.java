package com.mobile.onelocker.widget;

import android.view.animation.Animation;

/**
 * Defines an animation listener that posts the view's runnable again when the animation ends,
 * at most three times
 *
 */
final class NotificationRetryAnimListener implements Animation.AnimationListener {

	private NotificationCenterView view;

	NotificationRetryAnimListener(NotificationCenterView centerView) {
		this.view = centerView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	    // The count is the view's stored bounce count, so this cap counts every re-post made through it.
	    int retry = view.getBounceCount();
	    // Re-posts the bounce runnable only while the count is below 3, so it runs at most three
	    // extra times.
	    if (retry < 3) {
	        view.post(view.bounceRunnable);
	        view.setBounceCount(retry + 1);
	    }
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
