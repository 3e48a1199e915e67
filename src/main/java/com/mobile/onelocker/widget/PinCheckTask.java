/*
 * Checks the PIN after PinInputHandler has filled every cell, running on the panel's handler. A
 * match either runs the unlock callback and resets the panel, or hides the locker, and then posts
 * UserBehaviorEnd. A mismatch counts the failure, shows a message, and disables the keypad until a
 * delayed runnable re-enables or resets it.
 */
package com.mobile.onelocker.widget;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobilelocker.onelocker.R;

final class PinCheckTask implements Runnable{
    private PinInputHandler handler;

    PinCheckTask(final PinInputHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The whole buffer from PinCodePanelView is passed to WallpaperHelper.checkPin, which
        // decides whether it matches.
        if (WallpaperHelper.checkPin(handler.panel.pinCodePanel.getPin())) {
            final BaseEvent event = BaseEvent
                    .makeEvent(BaseEvent.EventType.UserBehaviorEnd);
            // When an unlock callback is present, the panel is reset rather than the locker being
            // hidden, so the same panel can be shown again.
            if (null != handler.panel.mUnlockCallback) {
                handler.panel.mUnlockCallback.onChanged();
                handler.panel.resetPanel();
            } else {
                LockerViewController.getInstance().hide();
            }
            handler.panel.eventBus.post(event);
        } else {
            // mark active so the confirm message shows on the next input
            handler.panel.active = true;
            handler.panel.errorCount++;
            // Remaining attempts are 6 minus the failures so far. For example, the third failure
            // leaves 3 and shows the retry text, and the sixth leaves 0 and shows the too-many
            // text; beyond that the value goes negative and no message is shown.
            final int remainingAttemptsLeft = 6 - handler.panel.errorCount;
            if (remainingAttemptsLeft >= 0) {
                if (remainingAttemptsLeft == 0) {
                    handler.panel.pinInfoView
                            .setText(R.string.lockpin_to_many_incorrect_attempts);
                } else {
                    handler.panel.pinInfoView
                            .setText(R.string.lockpin_wrong_pattern_can_retry);
                }
                handler.panel.shakeView(handler.panel.pinCodePanel);
            }
            // Input stays disabled until a delayed runnable runs. At six or more failures the
            // panel pauses and posts mPinResetRunnable after 2 s; otherwise mPinEnableRunnable runs
            // after 500 ms.
            handler.panel.mLockPinView.setEnabled(false);

            if (handler.panel.errorCount >= 6) {
                handler.panel.mPaused = true;
                handler.panel.handler.postDelayed(handler.panel.mPinResetRunnable, 2000L);
            } else {
                handler.panel.mLockPinView.postDelayed(handler.panel.mPinEnableRunnable, 500L);
            }
        }
    }
}
