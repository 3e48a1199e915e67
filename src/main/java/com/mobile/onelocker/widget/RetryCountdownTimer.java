/*
 * Drives a countdown on a LockPatternPanel. Each tick writes the seconds left into the info text
 * of the active unlock mode (1 uses the pattern views, 2 the PIN views). On finish it restores the
 * tips text, re-enables that mode's input view, zeroes errorCount and clears mPaused.
 */
package com.mobile.onelocker.widget;

import android.os.CountDownTimer;

import com.mobilelocker.onelocker.R;

final class RetryCountdownTimer extends CountDownTimer
{
    private LockPatternPanel panel;

    RetryCountdownTimer(LockPatternPanel panel)
    {
        // Runs for 31000 ms with a tick every 1000 ms; because each tick truncates, a tick at
        // 30999 ms left shows 30.
        super(31000L, 1000L);
        this.panel = panel;
    }

    @Override
    public final void onFinish()
    {
        if (panel.mUnlockMode == 1)
        {
            panel.patternInfoView.setText(panel.mTips);
            panel.lockPatternView.setEnabled(true);
            panel.errorCount = 0;
        }
        else if (panel.mUnlockMode == 2)
        {
            panel.pinInfoView.setText(panel.mTips);
            panel.mLockPinView.setEnabled(true);
            panel.errorCount = 0;
        }
        // mPaused is cleared in every mode, even when neither branch matched.
        panel.mPaused = false;
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
        // Truncating division: 4700 ms left shows 4.
        int sec = (int) (millisUntilFinished / 1000L);
        if (panel.mUnlockMode == 1)
        {
            panel.patternInfoView.setText(panel.getContext().getString(R.string.lockpattern_retry_in_seconds,
                    new Object[] { Integer.valueOf(sec) }));
        }
        else if (panel.mUnlockMode == 2)
        {
            panel.pinInfoView.setText(panel.getContext().getString(R.string.lockpin_retry_in_seconds,
                    new Object[] { Integer.valueOf(sec) }));
        }
    }
}
