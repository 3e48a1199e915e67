/*
 * When run, posts a UserBehaviorEnd event for the DragNotification behavior, with false as its
 * second parameter, on the host's event bus.
 */
package com.mobile.onelocker.widget;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.UserBehaviorType;

final class DragEndRunnable implements Runnable {
    private LatestNotificationView host;

    DragEndRunnable(LatestNotificationView host) {
        this.host = host;
    }

    @Override
    public final void run() {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
        event.setParameters(UserBehaviorType.DragNotification, false);
        host.eventBus.post(event);
    }
}
