package com.mobile.onelocker.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * This class is part of {@link DismissAnimationListener} functionality. It run
 * collapse animation while removing an item.
 * 
 */
final class HeightUpdateListener implements
		ValueAnimator.AnimatorUpdateListener {
	private ViewGroup.LayoutParams layoutParams;
	private View view;

	HeightUpdateListener(ViewGroup.LayoutParams layoutParams, View view) {
		this.layoutParams = layoutParams;
		this.view = view;
	}

	public final void onAnimationUpdate(ValueAnimator animator) {
		// Writes each animated value into the shared params and reapplies them. The row's height
		// changes only after setLayoutParams.
		this.layoutParams.height = ((Integer) animator.getAnimatedValue())
				.intValue();
		this.view.setLayoutParams(this.layoutParams);
	}
}
