/*
 * Constants come in pairs that share a label resource and differ only in the enabled flag, so a
 * stage can show Continue or Confirm disabled until the pattern allows it.
 */
package com.mobile.onelocker.setting;

import com.mobilelocker.onelocker.R;

/**
 * The right footer button of the pattern setup: its label and whether it is enabled.
 */
enum RightButtonMode {
    Continue(R.string.lockpattern_continue_button_text, true),
    ContinueDisabled(R.string.lockpattern_continue_button_text, false),
    Confirm(R.string.lockpattern_confirm_button_text, true),
    ConfirmDisabled(R.string.lockpattern_confirm_button_text, false);

    final int text;
    final boolean enabled;

    private RightButtonMode(int text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
