/*
 * Drives the pattern-setting flow from pattern view callbacks. Starting a stroke cancels the
 * pending clear and disables both footer buttons, and a finished pattern moves the activity's
 * stage. A first entry of at least 4 cells is kept in chosenPattern, and a confirmation entry is
 * compared with it to reach ChoiceConfirmed or ConfirmWrong.
 */
package com.mobile.onelocker.setting;

import com.mobile.onelocker.widget.OnPatternListener;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;
import java.util.List;

final class PatternListener  implements OnPatternListener {
    private SettingPatternActivity activity;

    PatternListener(SettingPatternActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onPatternStart() {
        // Removing the pending clear stops a delayed reset from wiping the stroke being drawn.
        activity.patternView.removeCallbacks(activity.clearRunnable);
        activity.tipsText.setText(R.string.lockpattern_recording_inprogress);
        activity.leftButton.setEnabled(false);
        activity.rightButton.setEnabled(false);
    }

    public final void onPatternDetected(List list) {
        // A null cell list is ignored and the stage stays as it is.
        if (list != null) {
            label0:
            {
                if (activity.stage != PatternStage.NeedToConfirm &&
                        activity.stage != PatternStage.ConfirmWrong) {
                    // Only Introduction and ChoiceTooShort accept a first choice; any other stage,
                    // such as FirstChoiceValid, throws.
                    if (activity.stage != PatternStage.Introduction &&
                            activity.stage != PatternStage.ChoiceTooShort) {
                        throw new IllegalStateException((new StringBuilder()).append("Unexpected stage ").
                                append(activity.stage).append(" when entering the pattern.").toString());
                    }
                    // For example 3 cells lead to ChoiceTooShort, while 4 or more are kept.
                    if (list.size() < 4) {
                        SettingPatternActivity.setStage(activity, PatternStage.ChoiceTooShort);
                        break label0;
                    }
                    // Stored as a new list rather than the one passed in.
                    activity.chosenPattern = new ArrayList(list);
                    SettingPatternActivity.setStage(activity, PatternStage.FirstChoiceValid);
                    break label0;
                }
                if (activity.chosenPattern == null) {
                    throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
                }
                // List equality compares cells in order, so the same cells drawn in another order
                // count as wrong.
                if (activity.chosenPattern.equals(list)) {
                    SettingPatternActivity.setStage(activity, PatternStage.ChoiceConfirmed);
                } else {
                    SettingPatternActivity.setStage(activity, PatternStage.ConfirmWrong);
                }
            }
        }
    }

    public final void onPatternCleared() {
        activity.patternView.removeCallbacks(activity.clearRunnable);
    }
}
