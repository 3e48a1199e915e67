/*
 * Chains the bounce half of a slide-in: when the first animation ends, it starts a
 * TranslateAnimation on the same view from fromX back to 0 with a bounce interpolator, lasting
 * ViewAnimations.bounceDuration.
 */
package com.mobile.onelocker.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Second half of ViewAnimations.slideIn: once the view has moved to the given X offset, it
 * bounces back to its place.
 */
final class SlideInListener implements Animation.AnimationListener {
    /**
     * An absolute pixel offset, as this TranslateAnimation constructor takes plain deltas.
     */
    private int fromX;
    private View targetView;

    /**
     * fromX is the offset the view ended at after the slide, the startPoint passed to slideIn.
     */
    SlideInListener(int fromX, View targetView) {
        this.fromX = fromX;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Bounces from fromX back to 0; fillAfter keeps it at the final position.
        TranslateAnimation bounceAnimation = new TranslateAnimation(fromX, 0, 0, 0);
        bounceAnimation.setDuration(ViewAnimations.bounceDuration);
        bounceAnimation.setInterpolator(new BounceInterpolator());
        bounceAnimation.setFillAfter(true);
        // Replaces the finished slide on the view; because it starts at fromX, the view moves on
        // from where the slide left it without a jump.
        targetView.startAnimation(bounceAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
