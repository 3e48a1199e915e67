/*
 * Hides LockerView's swipe-up arrow when its animation ends or is cancelled. It restores alpha to
 * 1 so the arrow is opaque again the next time it becomes visible.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PrimaryHideListener extends AnimatorListenerAdapter {
    private LockerView locker;

    PrimaryHideListener(LockerView locker) {
        this.locker = locker;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.locker.swipeUpArrow.setVisibility(View.INVISIBLE);
        this.locker.swipeUpArrow.setAlpha(1.0F);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.locker.swipeUpArrow.setVisibility(View.INVISIBLE);
        this.locker.swipeUpArrow.setAlpha(1.0F);
    }
}
