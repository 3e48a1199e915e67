/*
 * Handles the result of the camera-opening event. It unregisters itself and enables the locker
 * watcher only on success. It then records the camera open, or on failure scrolls the shortcuts
 * back.
 */
package com.mobile.onelocker.widget;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.manager.LockerViewController;

// listens to the result of an event that is going to open camera
final class ShortcutsEventListener implements BaseEvent.OnEventDealedListener {

    private ShortcutsContainerView container;
    private BaseEvent event;

    ShortcutsEventListener(ShortcutsContainerView shortcuts, BaseEvent event) {
        this.container = shortcuts;
        this.event = event;
    }

    @Override
    public void onEventDealed(boolean success) {
        // Detaching first means a second result for the same event does not reach this listener.
        event.setOnEventDealedListener(null);
        LockerViewController.getInstance().setWatcherEnabled(success);
        if (success) {
            ShortcutsContainerView.trackCameraOpen();
        } else {
            container.resetScroll();
        }
    }
}
