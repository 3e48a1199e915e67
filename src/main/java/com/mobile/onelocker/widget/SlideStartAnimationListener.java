/*
 * Drives a large-slide launch from a view animation. When the animation starts, the touch
 * listener's callback launches the slide item, so launching does not wait for the animation to
 * finish. When it ends, a HookMarkLayerDismiss event goes to the default EventBus.
 */
package com.mobile.onelocker.widget;

import android.view.animation.Animation;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.util.SlideListener;

import de.greenrobot.event.EventBus;

final class SlideStartAnimationListener extends SlideListener {
    private LargeSlideTouchListener touchListener;

    SlideStartAnimationListener(LargeSlideTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
        EventBus.getDefault().post(event);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        touchListener.callback.launchSlideItem();
    }
}
