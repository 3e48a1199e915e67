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
        // Shows the callback's content as the unlock animation begins.
        this.touchHandler.callback.show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        // At the end, swiping is re-enabled and the hook mark layer is told to dismiss.
        this.touchHandler.callback.setSwipeEnabled(true);

        final BaseEvent dismissEvent = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
        EventBus.getDefault().post(dismissEvent);
    }
}
