/*
 * Handles pattern-view callbacks for LockPatternPanel. A correct pattern either runs the panel's
 * unlock callback and resets the panel, or hides the locker, and in both cases it then posts a
 * UserBehaviorEnd event. A wrong pattern increments the panel's shared errorCount, shows a retry
 * or too-many-attempts message, and disables the pattern view. It then schedules failRunnable
 * after 500 ms, or, from the sixth failure on, pauses the panel and schedules mResetRunnable after
 * 2 s.
 */
package com.mobile.onelocker.widget;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobilelocker.onelocker.R;

import java.util.List;

final class PatternInputHandler implements OnPatternListener{
    private LockPatternPanel panel;

    PatternInputHandler(LockPatternPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onPatternStart() {
        // Dropping any pending failRunnable keeps a delayed clear from a previous failure from
        // wiping the stroke that is just starting.
        panel.lockPatternView.removeCallbacks(panel.failRunnable);
    }

    @Override
    public final void onPatternDetected(List patternCode) {
        if (null == patternCode) {
            return;
        }

        final boolean checkRet = WallpaperHelper.checkGesture(patternCode);
        if (checkRet) {
            panel.lockPatternView.setCheckResult(CheckResult.Correct);

            final BaseEvent event = BaseEvent
                    .makeEvent(BaseEvent.EventType.UserBehaviorEnd);
            if (null != panel.mUnlockCallback) {
                panel.mUnlockCallback.onChanged();
                panel.resetPanel();
            } else {
                LockerViewController.getInstance().hide();
            }
            panel.eventBus.post(event);
        } else {
            panel.lockPatternView.setCheckResult(CheckResult.Wrong);

            panel.errorCount++;
            // The count runs down from 6. For example, errorCount 5 gives 1 and the retry text,
            // and errorCount 6 gives 0 and the too-many text. At 7 or more the result is negative,
            // so no message is set and nothing shakes, but the lockout below still applies.
            final int remainingAttemptsLeft = 6 - panel.errorCount;
            if (remainingAttemptsLeft >= 0) {
                if (remainingAttemptsLeft == 0) {
                    panel.patternInfoView
                            .setText(R.string.lockpattern_to_many_incorrect_attempts);
                } else {
                    panel.patternInfoView
                            .setText(R.string.lockpattern_wrong_pattern_can_retry);
                }
                panel.shakeView(panel.patternInfoView);
            }
            panel.lockPatternView.setEnabled(false);

            // This matches the case where the remaining count reaches 0: from then on, every
            // failure pauses the panel and uses the 2 s reset instead of the 500 ms re-enable.
            if (panel.errorCount >= 6) {
                panel.mPaused = true;
                panel.handler.postDelayed(panel.mResetRunnable,
                        2000L);
            } else {
                panel.lockPatternView.postDelayed(panel.failRunnable,
                        500L);
            }
        }
    }

    @Override
    public final void onPatternCleared() {
        // Clearing the pattern also drops any pending failRunnable, for the same reason as when a
        // stroke starts.
        panel.lockPatternView.removeCallbacks(panel.failRunnable);
    }
}
