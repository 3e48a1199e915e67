/*
 * Passes keypad presses into PinCodePanelView and starts the PIN check once the last cell is
 * filled.
 */
package com.mobile.onelocker.widget;

import com.mobilelocker.onelocker.R;

final class PinInputHandler implements OnPinKeyListener {
    final LockPatternPanel panel;

    PinInputHandler(LockPatternPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onKeyEntered(char key) {
        // maxLen is 0 until setPinLength has run, and in that case every key is ignored.
        final int maxLen = panel.pinCodePanel.getMaxLength();
        int buffLen = panel.pinCodePanel.getLength();
        if (buffLen < maxLen) {
            // active is set by PinCheckTask after a failure, so the first new key puts the confirm
            // prompt back.
            if (panel.active) {
                panel.active = false;
                panel.pinInfoView.setText(R.string.lockpin_confirm_saved_pin);
            }
            panel.pinCodePanel.appendChar(key);
            buffLen = buffLen + 1;
            if (buffLen == maxLen) {
                // The check is posted to run after this key callback returns, rather than running
                // inside it.
                panel.handler.post(new PinCheckTask(this));
            }
        }
    }

    @Override
    public final void onClear() {
        panel.pinCodePanel.deleteLast();
    }
}
