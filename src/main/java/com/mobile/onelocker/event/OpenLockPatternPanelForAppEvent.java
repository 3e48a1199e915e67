/*
 * Carries an app name and an Intent, and counts as empty whenever no Intent is set.
 */
package com.mobile.onelocker.event;

import android.content.Intent;

public class OpenLockPatternPanelForAppEvent extends BaseEvent {

    public String mAppName;

    public Intent mIntent;

    @Override
    public boolean isEmpty() {
        return mIntent == null;
    }

    @Override
    public void setParameters(Object... parameters) {
        if (parameters != null && parameters.length > 0) {
            mAppName = (String)parameters[0];
            // A single argument sets only the name and clears the Intent, which makes the event
            // empty.
            mIntent = parameters.length > 1 ? (Intent)parameters[1] : null;
        }
    }
}
