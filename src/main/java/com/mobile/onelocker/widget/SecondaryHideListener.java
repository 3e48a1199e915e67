/*
 * Hides LockerView's swipe-down arrow when its animation ends or is cancelled. It restores alpha
 * to 1 so the arrow is opaque again the next time it becomes visible.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class SecondaryHideListener extends AnimatorListenerAdapter {
    private LockerView locker;

    SecondaryHideListener(LockerView owner) {
        this.locker = owner;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.locker.swipeDownArrow.setVisibility(View.INVISIBLE);
        this.locker.swipeDownArrow.setAlpha(1.0F);
    }

    public final void onAnimationEnd(Animator animator) {
        this.locker.swipeDownArrow.setVisibility(View.INVISIBLE);
        this.locker.swipeDownArrow.setAlpha(1.0F);
    }
}
