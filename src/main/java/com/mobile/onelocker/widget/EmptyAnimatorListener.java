/*
 * Animator listener whose end callback does nothing, usable wherever a non-null listener is
 * required.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class EmptyAnimatorListener extends AnimatorListenerAdapter {

    @Override
    public final void onAnimationEnd(Animator animation) {
    }
}
