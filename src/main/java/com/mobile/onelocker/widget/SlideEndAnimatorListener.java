package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the return animation ends, this tells the callback to track the failed slide.
 */
final class SlideEndAnimatorListener extends AnimatorListenerAdapter {
    private LargeSlideTouchListener touchListener;

    SlideEndAnimatorListener(LargeSlideTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        touchListener.callback.trackSlideFail();
    }
}
