/*
 * When the arrow and ring animations of a SwipeGuideView end, clears both. It then fades the whole
 * guide to transparent over 500 ms, and GuideRestartListener hides it afterwards.
 */
package com.mobile.onelocker.widget;

import android.view.animation.Animation;

import com.mobile.onelocker.util.SlideListener;
import com.mobile.onelocker.util.ViewAnimations;

final class GuideEndListener extends SlideListener {
	/**
	 * Package-visible so GuideRestartListener can reach the guide.
	 */
	final SwipeGuideView guide;

	GuideEndListener(SwipeGuideView owner) {
		this.guide = owner;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.guide.upArrow.clearAnimation();
		this.guide.outerRing.clearAnimation();
		ViewAnimations.fadeToWithListener(guide, 0.0F, 500,
				new GuideRestartListener(this));
	}
}
