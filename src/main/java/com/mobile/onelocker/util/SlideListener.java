/*
 * Lets subclasses implement Animation.AnimationListener by overriding only the callbacks they
 * need; being abstract, it is never used bare.
 */
package com.mobile.onelocker.util;

import android.view.animation.Animation;

/**
 * Base for the slide, hook and guide animation listeners: each callback does nothing unless a
 * subclass overrides it.
 */
public abstract class SlideListener implements Animation.AnimationListener {

    public SlideListener() {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
