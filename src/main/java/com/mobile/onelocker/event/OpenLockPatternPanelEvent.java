/*
 * Asks for the lock pattern panel to open, carrying a success callback, a reset flag and a tips
 * string; isEmpty is always false.
 */
package com.mobile.onelocker.event;

import com.mobile.onelocker.widget.Callback;

public class OpenLockPatternPanelEvent extends BaseEvent {
    public Callback mUnlockSuccessCallback;

    public boolean mResetLockPatternPanel;

    public String mUnlockTips;

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void setParameters(Object... parameters) {
        // Takes exactly three arguments in that order; any other count leaves the fields
        // unchanged.
        if (parameters != null && parameters.length == 3) {
            mUnlockSuccessCallback = (Callback)parameters[0];
            mResetLockPatternPanel = (Boolean)parameters[1];
            mUnlockTips = (String)parameters[2];
        }
    }
}
