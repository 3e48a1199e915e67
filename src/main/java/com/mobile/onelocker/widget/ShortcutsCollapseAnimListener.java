package com.mobile.onelocker.widget;

import android.view.View;
import android.view.animation.Animation;

import com.mobile.onelocker.util.ViewAnimations;

// listens to the end of a collapse animation to start the scroll back animation
final class ShortcutsCollapseAnimListener implements Animation.AnimationListener {

    /**
     * Package-visible so the reset listener can reach the container.
     */
    final ShortcutsContainerView container;
    private View view;
    private int offset;

    ShortcutsCollapseAnimListener(ShortcutsContainerView shortcuts, int distance, View transitionView) {
        this.container = shortcuts;
        this.offset = distance;
        this.view = transitionView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // scroll back animation, in order to recover the scroll y state
        int backDistance = -offset * 6 / 10;
        // Offsets from -9 to 9 give less than 6 pixels, so the slide falls back to -100.
        if (Math.abs(backDistance) < 6) backDistance = -100;
        ViewAnimations.slideDown(view, backDistance, new ShortcutsResetAnimListener(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
