package com.mobile.onelocker.widget;

import android.view.animation.Animation;

// listens to the end of a scroll back animation to hide the camera shortcut
final class ShortcutsResetAnimListener implements Animation.AnimationListener {

    /**
     * Kept only to reach the container once the slide back ends.
     */
    private ShortcutsCollapseAnimListener collapseListener;

    ShortcutsResetAnimListener(ShortcutsCollapseAnimListener collapseAnimListener) {
        this.collapseListener = collapseAnimListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs only after the slide-back animation has finished.
        collapseListener.container.hideCameraShortcut();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
