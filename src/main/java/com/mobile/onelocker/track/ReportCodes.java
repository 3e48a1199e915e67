/*
 * String constants for the three label values, so callers send the same text; the class cannot be
 * instantiated.
 */
package com.mobile.onelocker.track;

/**
 * Values sent as analytics labels for three-way states (for example the system lock type: 0
 * none, 1 pattern, 2 PIN or other).
 */
public final class ReportCodes {

    public static final String VALUE_ZERO = "0";

    public static final String VALUE_ONE = "1";

    public static final String VALUE_TWO = "2";

    private ReportCodes() {
    }
}
