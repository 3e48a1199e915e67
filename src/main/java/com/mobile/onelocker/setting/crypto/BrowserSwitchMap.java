/*
 * Maps each BrowserKind ordinal to a number from 1 to 3 in declaration order; each assignment
 * catches NoSuchFieldError, so a constant missing at runtime leaves only its slot at 0.
 */
package com.mobile.onelocker.setting.crypto;

/**
 * @describe browser switch map
 */
final class BrowserSwitchMap {
    static final int[] SWITCH_MAP = new int[BrowserKind.values().length];
    static {
        try {
            SWITCH_MAP[BrowserKind.DOLPHIN_BROWSER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[BrowserKind.OTHER_BROWSER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[BrowserKind.NO_BROWSER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
