/*
 * When run, clears the panel's drawn pattern and re-enables its pattern view so pattern input is
 * accepted again.
 */
package com.mobile.onelocker.widget;

final class PatternEnableRunnable implements Runnable
{
    private LockPatternPanel panel;

    PatternEnableRunnable(LockPatternPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void run()
    {
        panel.lockPatternView.clearPattern();
        panel.lockPatternView.setEnabled(true);
    }
}
