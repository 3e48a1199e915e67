/*
 * Each constant bundles a header string resource, the two button modes and the input flag, so
 * entering a stage sets the whole screen state at once. Input is off only in the two stages that
 * wait for a button press: FirstChoiceValid, where Continue is enabled, and ChoiceConfirmed, where
 * Confirm is enabled. In every other stage the right button is disabled.
 */
package com.mobile.onelocker.setting;

import com.mobilelocker.onelocker.R;

/**
 * Stages of the pattern setup. Each stage sets the header text, the two footer buttons and
 * whether the pattern view takes input.
 */
enum PatternStage {
    Introduction(R.string.lockpattern_recording_intro_header, LeftButtonMode.Cancel, RightButtonMode.ContinueDisabled, true),
    /**
     * The header takes the minimum number of cells as its argument.
     */
    ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, LeftButtonMode.Retry, RightButtonMode.ContinueDisabled, true),
    FirstChoiceValid(R.string.lockpattern_pattern_entered_header, LeftButtonMode.Retry, RightButtonMode.Continue, false),
    NeedToConfirm(R.string.lockpattern_need_to_confirm, LeftButtonMode.Cancel, RightButtonMode.ConfirmDisabled, true),
    /**
     * Same buttons and input as NeedToConfirm; only the header differs.
     */
    ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, LeftButtonMode.Cancel, RightButtonMode.ConfirmDisabled, true),
    ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header, LeftButtonMode.Cancel, RightButtonMode.Confirm, false);

    final int headerMessage;
    final LeftButtonMode leftMode;
    final RightButtonMode rightMode;
    final boolean patternEnabled;

    private PatternStage(int headerMessage, LeftButtonMode leftMode, RightButtonMode rightMode, boolean patternEnabled) {
        this.headerMessage = headerMessage;
        this.leftMode = leftMode;
        this.rightMode = rightMode;
        this.patternEnabled = patternEnabled;
    }
}
