/*
 * Animator listener for AutoHideText's fade-out: when the fade ends it sets the owner's TextView
 * to GONE, so the hidden message stops taking layout space.
 */
package com.mobile.onelocker.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideOnEndListener extends AnimatorListenerAdapter {

    private AutoHideText owner;

    HideOnEndListener(AutoHideText owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.view.setVisibility(View.GONE);
    }
}
