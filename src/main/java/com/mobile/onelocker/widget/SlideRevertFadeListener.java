package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Default end listener used for reverting slide view.
 */
final class SlideRevertFadeListener extends AnimatorListenerAdapter {

    private SlideTouchListener touchHandler;

    SlideRevertFadeListener(SlideTouchListener touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Tracks the failed slide, then ends it as a failure, unlike the unlock fade, which ends it
        // as a success.
        this.touchHandler.callback.trackSlideFail();
        this.touchHandler.callback.endSlide(false);
    }

}
