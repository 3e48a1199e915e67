/*
 * Holds the layer. Only the end callback acts; start and repeat do nothing.
 */
package com.mobile.onelocker.layer.ui;

import android.view.animation.Animation;

/**
 * Takes the search layer off the stack once its fade-out ends.
 */
final class SearchHideAnimationListener implements Animation.AnimationListener {

	private SearchLayer layer;

	SearchHideAnimationListener(SearchLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The dismissal waits until the fade-out has finished playing.
		layer.dismiss();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

}
