/*
 * Runs after the lockout delay: it clears the PIN cells and buffer, then starts the panel's
 * timeout timer.
 */
package com.mobile.onelocker.widget;

final class ResetTask implements Runnable{
    private LockPatternPanel panel;

    ResetTask(LockPatternPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        panel.pinCodePanel.clear();
        panel.mTimeoutTimer.start();
    }
}
