package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Default end listener used for unlocking slide view.
 */
final class SlideUnlockFadeListener extends AnimatorListenerAdapter {


    private SlideTouchListener touchHandler;

    SlideUnlockFadeListener(SlideTouchListener touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Used after a drag that did not unlock: it tracks the failed slide and ends it as a success.
        this.touchHandler.callback.trackSlideFail();
        this.touchHandler.callback.endSlide(true);
    }

}
