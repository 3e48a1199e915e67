/*
 * Runs after the short delay that follows a wrong PIN: it empties the cells and buffer, then
 * re-enables the keypad.
 */
package com.mobile.onelocker.widget;

final class PinEnableTask implements Runnable{
    private LockPatternPanel panel;

    PinEnableTask(LockPatternPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        panel.pinCodePanel.clear();
        panel.mLockPinView.setEnabled(true);
    }
}
