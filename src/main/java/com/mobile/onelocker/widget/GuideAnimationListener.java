package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animation listener of {@link SwipeGuideView}. Starts the arrow and ring
 * animations when it ends, hides the guide when cancelled.
 */
final class GuideAnimationListener extends AnimatorListenerAdapter {
    private SwipeGuideView guide;
    private boolean cancelled;

    GuideAnimationListener(SwipeGuideView guide) {
        this.guide = guide;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.cancelled = true;
        this.guide.hideGuide();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The end also follows a cancel, which hid the guide. The arrow and ring animations are
        // read from the guide's fields at this point and start together.
        if (this.cancelled) {
            return;
        }
        this.guide.upArrow.startAnimation(this.guide.upArrowAnimation);
        this.guide.outerRing.startAnimation(this.guide.outerRingAnimation);
    }
}
