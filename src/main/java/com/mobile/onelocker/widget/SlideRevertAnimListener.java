package com.mobile.onelocker.widget;

import android.view.animation.Animation;

import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.onelocker.util.SlideListener;

/**
 * Default animation listener used for reverting slide view.
 */
final class SlideRevertAnimListener extends SlideListener {

    private SlideTouchListener touchHandler;

    SlideRevertAnimListener(SlideTouchListener touchHandler) {
        super();
        this.touchHandler = touchHandler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationStart(Animation animation) {
        this.touchHandler.callback.launchSlideItem();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        // While a lock is set, the slide is not ended here; otherwise it ends as a failure when
        // the revert animation ends.
        if (!SecurityModeChecker.isSecureModeEnabled()) {
            this.touchHandler.callback.endSlide(false);
        }
    }
}
