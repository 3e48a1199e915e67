/*
 * Chains a bounce onto a finished slide. When the animation it listens to ends, it starts a
 * TranslateAnimation on the same view from a vertical offset of fromY back to zero, with a
 * BounceInterpolator and the duration from ViewAnimations.bounceDuration.
 */
package com.mobile.onelocker.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * BounceSlideListener
 */
final class BounceSlideListener implements Animation.AnimationListener {
    private int fromY;
    private Animation.AnimationListener endListener;
    private View targetView;
    BounceSlideListener(int fromY, Animation.AnimationListener listener, View targetView) {
        this.fromY = fromY;
        this.endListener = listener;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // fromY is the distance the slide moved the view, so with 40 the bounce starts 40 pixels
        // down and settles at the original position.
        TranslateAnimation bounceAnimation = new TranslateAnimation( 0 , 0 , fromY , 0);
        // ViewAnimations.slideDown calls loadDurations before starting the slide, so
        // bounceDuration has been read from resources by the time this runs.
        bounceAnimation.setDuration(ViewAnimations.bounceDuration);
        bounceAnimation.setInterpolator(new BounceInterpolator());
        bounceAnimation.setFillAfter(true);
        // The caller's listener is attached to the bounce, not the slide, so it hears the end of
        // the whole slide-and-bounce sequence.
        bounceAnimation.setAnimationListener(endListener);
        targetView.startAnimation(bounceAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
