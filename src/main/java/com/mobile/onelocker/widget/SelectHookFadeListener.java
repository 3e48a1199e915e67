package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End listener used after sliding to select hook items.
 */
final class SelectHookFadeListener extends AnimatorListenerAdapter {

    private SlideTouchListener touchHandler;

    SelectHookFadeListener(SlideTouchListener touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Ends the slide as a success once the hook selection fade ends.
        this.touchHandler.callback.endSlide(true);
    }
}
