/*
 * Success callback for the lock pattern panel opened by ScreenUtils.runOrUnlock: onChanged posts a
 * CloseLockPatternPanel event on the same bus and then runs the deferred action.
 */
package com.mobile.onelocker.util;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.widget.Callback;

import de.greenrobot.event.EventBus;

/**
 * Unlock panel listener
 */
final class UnlockPanelListener implements Callback {
    private EventBus eventBus;
    private Runnable action;
    UnlockPanelListener(EventBus eventBus, Runnable action) {
        this.eventBus = eventBus;
        this.action = action;
    }

    @Override
    public void onChanged() {
        // The close event is posted before the action runs, so the panel has already been asked to
        // close when the action starts.
        BaseEvent closePanelEvent = BaseEvent.makeEvent(BaseEvent.EventType.CloseLockPatternPanel);
        eventBus.post(closePanelEvent);

        action.run();
    }
}
