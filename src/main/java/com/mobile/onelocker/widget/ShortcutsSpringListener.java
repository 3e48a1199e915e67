/*
 * Drives the scroll of the shortcuts' parent view from a rebound spring. Once the spring rests, it
 * resets the scroll and hides the camera shortcut.
 */
package com.mobile.onelocker.widget;

import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringUtil;

// listens for shortcuts rebounding spring changes
final class ShortcutsSpringListener implements SpringListener {

    private ShortcutsContainerView container;

    ShortcutsSpringListener(ShortcutsContainerView shortcuts) {
        this.container = shortcuts;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // handles the spring scroll back process
        View transitionView = (View) container.getParent();
        // A spring value of 1 maps to the parent's height and 0 to no scroll; for example, 0.5 on
        // an 800-pixel view scrolls to 400.
        int springUpdateDistance = (int)SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 1f, 0f,
                transitionView.getHeight(), 0f);
        transitionView.scrollTo(transitionView.getScrollX(), Math.abs(springUpdateDistance));
    }

    @Override
    public void onSpringAtRest(Spring spring) {
        // the spring has finished scrolling back
        View transitionView = (View) container.getParent();
        transitionView.scrollTo(transitionView.getScrollX(), 0);
        // Removing itself keeps later runs of the same spring from moving this view again.
        spring.removeListener(this);
        ShortcutsContainerView.hideCameraShortcut();
    }

    @Override
    public void onSpringActivate(Spring spring) {
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
    }
}
