package com.mobile.onelocker.widget;

/**
 * Starts the guide of a {@link SwipeGuideView}.
 */
final class GuideRunnable implements Runnable {
    private SwipeGuideView guide;

    GuideRunnable(SwipeGuideView view) {
        this.guide = view;
    }

    @Override
    public final void run() {
        // Wraps startGuide so it can be handed over as a Runnable.
        this.guide.startGuide();
    }
}
