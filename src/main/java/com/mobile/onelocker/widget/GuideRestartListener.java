/*
 * Hides the SwipeGuideView once the fade-out started by GuideEndListener ends or is cancelled, so
 * the guide ends hidden either way.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class GuideRestartListener extends AnimatorListenerAdapter {
	private GuideEndListener guideEnd;

	GuideRestartListener(GuideEndListener owner) {
		this.guideEnd = owner;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
		this.guideEnd.guide.hideGuide();
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		this.guideEnd.guide.hideGuide();
	}
}
