/*
 * At the end of an animator, posts a HookFail event on the default EventBus and then forwards the
 * end to the next listener. The next listener receives null as its animator, so it must not use
 * that argument.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.mobile.onelocker.event.BaseEvent;

import de.greenrobot.event.EventBus;

final class HookFailAnimationListener extends AnimatorListenerAdapter {
    private AnimatorListenerAdapter nextListener;

    HookFailAnimationListener(AnimatorListenerAdapter nextListener) {
        this.nextListener = nextListener;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookFail);
        EventBus.getDefault().post(event);
        nextListener.onAnimationEnd(null);
    }
}
