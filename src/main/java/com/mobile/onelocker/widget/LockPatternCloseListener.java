/*
 * When the lock pattern panel's close animation ends, posts a LockPatternClosed behavior-end event
 * and a hook-mark dismiss event on the panel's event bus, then turns off panel sliding and resets
 * the panel.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.BaseEvent.EventType;
import com.mobile.onelocker.event.UserBehaviorType;

final class LockPatternCloseListener extends AnimatorListenerAdapter {
    private LockPatternPanel panel;

    /**
     * Constructor.
     * 
     * @param panel
     *            The calling lock pattern.
     */
    LockPatternCloseListener(LockPatternPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The false flag goes with the LockPatternClosed type; a LockerView on the same bus
        // re-enables its sliding layer and restores full alpha for this case.
        BaseEvent event = BaseEvent.makeEvent(EventType.UserBehaviorEnd);
        event.setParameters(UserBehaviorType.LockPatternClosed, false);
        panel.eventBus.post(event);
        
    	event = BaseEvent.makeEvent(EventType.HookMarkLayerDismiss);
    	panel.eventBus.post(event);

		panel.mSlideEnabled = false;
		panel.resetPanel();
    }
}
