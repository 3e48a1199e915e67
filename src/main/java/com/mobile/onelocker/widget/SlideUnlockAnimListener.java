package com.mobile.onelocker.widget;

import android.view.animation.Animation;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.util.SlideListener;

import de.greenrobot.event.EventBus;

/**
 * Default animation listener used for unlocking slide view.
 */
final class SlideUnlockAnimListener extends SlideListener {

    private SlideTouchListener touchHandler;

    SlideUnlockAnimListener(SlideTouchListener touchHandler) {
        super();
        this.touchHandler = touchHandler;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Tracks the slide and launches its item as the unlock animation begins.
        this.touchHandler.callback.launchSlideItem();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        // At the end, the slide ends as a success and the hook mark layer is told to dismiss.
        this.touchHandler.callback.endSlide(true);

        final BaseEvent dismissEvent = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
        EventBus.getDefault().post(dismissEvent);
    }
}
