/*
 * Continue button states, each pairing a label string resource with an enabled flag; PinStep picks
 * one per stage, and Gone carries -1 instead of a label.
 */
package com.mobile.onelocker.setting;

import com.mobilelocker.onelocker.R;

enum ContinueState {
    Continue(R.string.lockpattern_continue_button_text, true),
    ContinueDisabled(R.string.lockpattern_continue_button_text, false),
    Gone(-1, false);

    final boolean enabled;
    final int labelRes;
    private ContinueState(int resId, boolean enabled) {
        this.labelRes = resId;
        this.enabled = enabled;
    }
}
