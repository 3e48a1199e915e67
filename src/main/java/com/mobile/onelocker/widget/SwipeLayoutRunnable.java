/*
 * Plays a hint on the first visible notification row: its swipe layout slides in by the view's
 * bounceDistance, and its open label fades in and out.
 */
package com.mobile.onelocker.widget;

import android.view.View;

import com.mobile.onelocker.util.ViewAnimations;
import com.mobilelocker.onelocker.R;

/**
 * Defines a Runnable to handle notification swipe layout updates
 *
 */
final class SwipeLayoutRunnable implements Runnable {

	private NotificationCenterView view;

	SwipeLayoutRunnable(NotificationCenterView centerView) {
		this.view = centerView;
	}

	@Override
	public void run() {
		View firstChild = view.notificationList.getChildAt(0);
		// An empty list, or a row without either view, skips that part without error.
		if (firstChild != null) {
			View swipeLayout = firstChild.findViewById(R.id.swipe_layout);
			if (swipeLayout != null) {
				ViewAnimations.slideIn(swipeLayout, view.bounceDistance);
			}

			View openView = firstChild.findViewById(R.id.tv_open);
			if (openView != null) {
				ViewAnimations.playAlphaInOut(openView);
			}
		}
	}
}
