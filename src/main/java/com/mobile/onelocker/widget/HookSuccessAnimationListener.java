/*
 * Handles the successful-hook animation. At start it records analytics for the pressed item and
 * removes the hook at the given position from the content list. At end it posts a HookSuccess
 * event, runs the next listener, then posts HookMarkLayerDismiss, so subscribers see them in that
 * order. The next listener gets null as its animator.
 */
package com.mobile.onelocker.widget;

import android.animation.AnimatorListenerAdapter;
import android.view.animation.Animation;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.track.EventSender;
import com.mobile.onelocker.util.DateTimeFormatter;
import com.mobile.onelocker.util.SlideListener;

import de.greenrobot.event.EventBus;

final class HookSuccessAnimationListener extends SlideListener {
    private AnimatorListenerAdapter nextListener;
    private HookLayout layout;
    private int position;

    HookSuccessAnimationListener(HookLayout layout, int position, AnimatorListenerAdapter nextListener) {
        this.layout = layout;
        this.position = position;
        this.nextListener = nextListener;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        BaseEvent hookSuccess = BaseEvent.makeEvent(BaseEvent.EventType.HookSuccess);
        EventBus.getDefault().post(hookSuccess);

        nextListener.onAnimationEnd(null);
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
        EventBus.getDefault().post(event);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Tracking is skipped when no item is pressed, but the hook at position is dismissed
        // either way.
        if (layout.pressedSlidable != null) {
            // slidePosition is zero-based and the position label is one-based, so 0 is sent as
            // "1".
            EventSender.trackEvent("hook",
                    String.valueOf(DateTimeFormatter.halfHourIndex()),
                    layout.pressedSlidable.getPackageName());
            EventSender.trackEvent("hook", "success", "");
            //hook_position event
            EventSender.trackEvent("hook_position", (layout.slidePosition + 1) + "",
                    layout.pressedSlidable.getPackageName());
        }
        layout.contentList.dismissHookAt(position);
    }
}
