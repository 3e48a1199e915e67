/*
 * When an animator finishes, starts the scale-out animation on the layout's slide icon with the
 * given listener, then sets the icon to GONE straight away.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.mobile.onelocker.util.SlideListener;
import com.mobile.onelocker.util.ViewAnimations;

final class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    private HookLayout layout;
    private SlideListener target;

    HideOnAnimationEndListener(HookLayout layout, SlideListener target) {
        this.layout = layout;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ViewAnimations.scaleOut(layout.slideIcon, target);
        layout.slideIcon.setVisibility(View.GONE);
    }
}
