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
        // Hides the content, then disables swiping, unlike the unlock fade, which re-enables it.
        this.touchHandler.callback.hide();
        this.touchHandler.callback.setSwipeEnabled(false);
    }

}
