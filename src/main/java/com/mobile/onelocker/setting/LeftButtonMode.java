/*
 * Gives each left-button state a string resource id and an enabled flag, which PatternStage picks
 * per stage.
 */
package com.mobile.onelocker.setting;

import com.mobilelocker.onelocker.R;

/**
 * The left footer button of the pattern setup: its label and whether it is enabled.
 */
enum LeftButtonMode {
    Cancel(R.string.btn_cancel, true),
    Retry(R.string.lockpattern_retry_button_text, true),
    /**
     * Gone uses -1 because it has no label resource.
     */
    Gone(-1, false);

    final int text;
    final boolean enabled;

    private LeftButtonMode(int text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
