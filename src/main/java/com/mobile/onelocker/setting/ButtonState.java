/*
 * Cancel button states, each pairing a label string resource with an enabled flag; Gone carries -1
 * in place of a label.
 */
package com.mobile.onelocker.setting;

import com.mobilelocker.onelocker.R;

enum ButtonState {
    Cancel(R.string.btn_cancel, true),
    CancelDisabled(R.string.btn_cancel, false),
    Gone(-1, false);

    final boolean enabled;
    final int labelRes;

    private ButtonState(int resId, boolean enabled) {
        this.labelRes = resId;
        this.enabled = enabled;
    }
}
