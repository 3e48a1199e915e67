/*
 * Every query reads the stored secrets again, with nothing cached, so a change shows on the next
 * call. The pattern is checked first, so when both a pattern and a PIN are stored the mode is
 * pattern. getSecurityMode feeds both isSecureModeEnabled and getTrackLabel.
 */
package com.mobile.clientupdate;

import com.mobile.app.AppContext;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.track.ReportCodes;

/**
 * Tells which lock the user set in the locker's own settings. It reads the secrets WallpaperHelper
 * stores: a stored pattern means pattern mode, a stored PIN means PIN mode.
 */
public final class SecurityModeChecker {

    private static final int MODE_NONE = 0;
    private static final int MODE_PATTERN = 1;
    private static final int MODE_PIN = 2;

    private SecurityModeChecker() {
    }

    /** @return 0 no secret, 1 pattern, 2 PIN */
    public static int getSecurityMode() {
        AppContext context = AppContext.getContext();
        // Only a null result counts as absent. Any stored value, whatever its content, selects the
        // mode.
        if (WallpaperHelper.getStringPreference(context, null, WallpaperHelper.KEY_GESTURE, null) != null) {
            return MODE_PATTERN;
        }
        if (WallpaperHelper.getStringPreference(context, null, WallpaperHelper.KEY_PIN, null) != null) {
            return MODE_PIN;
        }
        return MODE_NONE;
    }

    /** @return true when a pattern or PIN must be entered to unlock */
    public static boolean isSecureModeEnabled() {
        return getSecurityMode() != MODE_NONE;
    }

    /** @return the analytics value of the security mode */
    public static String getTrackLabel() {
        // Mode 1 maps to VALUE_ONE and mode 2 to VALUE_TWO. Mode 0, or any other value, maps to
        // VALUE_ZERO.
        switch (getSecurityMode()) {
            case MODE_PATTERN:
                return ReportCodes.VALUE_ONE;
            case MODE_PIN:
                return ReportCodes.VALUE_TWO;
            default:
                return ReportCodes.VALUE_ZERO;
        }
    }
}
