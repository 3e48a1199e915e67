/*
 * Implements every animation callback as empty, so attaching it makes an animation's start, repeat
 * and end trigger nothing.
 */
package com.mobile.onelocker.widget;

import android.view.animation.Animation;

/**
 * Defines an animation listener that does nothing
 *
 */
final class HideAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
