/*
 * Ties a view's layer type to the life of one fade: hardware layer from start, none again at end,
 * which the Animator also calls after a cancel. The cancelled flag carries a cancel from
 * onAnimationCancel to the following onAnimationEnd and is cleared at each start, so the listener
 * can be reused.
 */
package com.mobile.onelocker.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener of ViewAnimations.fadeTo: the view draws through a hardware layer while it fades, and
 * a fade that runs to its end leaves the view at exactly the target alpha. A cancelled fade keeps
 * the alpha it reached, so whoever cancelled it sets the alpha.
 */
final class FadeListener extends AnimatorListenerAdapter {

    private View target;

    private float alpha;

    private boolean cancelled;

    FadeListener(View target, float alpha) {
        this.target = target;
        this.alpha = alpha;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
        target.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The layer is dropped on every end, cancelled or not.
        target.setLayerType(View.LAYER_TYPE_NONE, null);
        if (!cancelled) {
            target.setAlpha(alpha);
        }
    }
}
