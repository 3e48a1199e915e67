/*
 * Runs when the shortcuts' scroll-down animation ends and branches on secureMode. In secure mode
 * it makes the lock panel transparent, fades in the locker view's camera shadow and asks the
 * container for a camera unlock. Otherwise it moves the transitional view and opens the camera
 * directly.
 */
package com.mobile.onelocker.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.mobile.onelocker.manager.LockerViewController;
import com.mobilelocker.onelocker.R;

// scroll down animation listener for shortcuts container
final class ShortcutsFadeAnimListener implements Animation.AnimationListener {

    private ShortcutsContainerView container;
    private boolean secureMode;
    private View target;

    ShortcutsFadeAnimListener(ShortcutsContainerView shortcuts, boolean secureMode, View transitionView) {
        this.container = shortcuts;
        this.secureMode = secureMode;
        this.target = transitionView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (secureMode) {
            // fade out the lock panel
            LockerViewController.getInstance().getLockerLayout().showAction(PanelAlphaMode.TRANSPARENT);
            // fades the panel's info view back in
            View v = LockerViewController.getInstance().getLockerLayout().getLockerView().getShortcutCameraShadow();
            Animation animAppear = new AlphaAnimation(0f, 1f);
            // The duration is config_shortAnimTime shifted left by one, that is doubled, so a
            // value of 200 gives 400 ms.
            animAppear.setDuration(
                    container
                            .getResources()
                            .getInteger(R.integer.config_shortAnimTime)
                            << 1);
            v.startAnimation(animAppear);
            ShortcutsContainerView.requestCameraUnlock(container);
        } else {
            // Scrolling to 100 pixels past the view's height moves its content fully out of its
            // bounds.
            target.scrollTo(0, target.getHeight() + 100); // resets the transitional view
            container.openCamera();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
