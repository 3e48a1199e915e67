/*
 * When the animation it listens to ends, posts a UserBehaviorEnd event of type LockPatternOpened
 * with false on the panel's event bus. It then re-enables sliding on that panel.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.UserBehaviorType;

final class UnlockAnimationListener  extends AnimatorListenerAdapter {
    private LockPatternPanel panel;

	UnlockAnimationListener(LockPatternPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		BaseEvent event = BaseEvent
				.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
		event.setParameters(
				UserBehaviorType.LockPatternOpened, false);
		panel.eventBus.post(event);
		panel.mSlideEnabled = true;
	}
}
