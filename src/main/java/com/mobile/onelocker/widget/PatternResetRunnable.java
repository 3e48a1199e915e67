/*
 * When run, clears the panel's drawn pattern and starts the panel's timeout timer, leaving the
 * view's enabled state untouched.
 */
package com.mobile.onelocker.widget;

final class PatternResetRunnable implements Runnable
{
    private LockPatternPanel panel;

    PatternResetRunnable(LockPatternPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void run()
    {
        panel.lockPatternView.clearPattern();
        panel.mTimeoutTimer.start();
    }
}
