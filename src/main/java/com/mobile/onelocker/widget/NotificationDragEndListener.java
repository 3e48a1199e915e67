package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.track.BehaviorTracker;

/**
 * Runs when the notification drag animation ends. A successful drag deactivates the host's view
 * and opens the notification centre. Any other drag posts the end of the DragNotification behavior
 * on that view's bus.
 */
final class NotificationDragEndListener extends AnimatorListenerAdapter {
    private SwipeScrollCallback host;
    private boolean fromSwipe;

    NotificationDragEndListener(SwipeScrollCallback host, boolean fromSwipe) {
        this.host = host;
        this.fromSwipe = fromSwipe;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The step is recorded before either branch, so it is logged for both outcomes.
        BehaviorTracker.getInstance().appendStep(14);
        if (fromSwipe) {
            host.view.setActive(false);
            // A drag that reached the far side opens the notification centre.
            LatestNotificationView.openNotifications(host.view, false);
        } else {
            BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
            event.setParameters(UserBehaviorType.DragNotification, false);
            host.view.eventBus.post(event);
        }
    }
}
