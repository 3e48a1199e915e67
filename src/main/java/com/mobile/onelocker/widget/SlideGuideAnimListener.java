package com.mobile.onelocker.widget;

import android.view.animation.Animation;

import com.mobile.onelocker.util.SlideListener;

/**
 * Default animation listener used for slide guide view.
 */
final class SlideGuideAnimListener extends SlideListener {

    private SlideGuideView guideView;

    /**
     * Constructs a new {@code SlideGuideAnimListener} with a {@link com.mobile.onelocker.widget.SlideGuideView}.
     * @param guideView The guideView
     */
    SlideGuideAnimListener(SlideGuideView guideView) {
        super();
        this.guideView = guideView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        // Each time a guide animation ends, the view is reset for the next run.
        this.guideView.reset();
    }
}
