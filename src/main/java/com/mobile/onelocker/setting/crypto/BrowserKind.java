package com.mobile.onelocker.setting.crypto;

/**
 * @describe browser kind have three status
 */
public enum BrowserKind {
    DOLPHIN_BROWSER,
    OTHER_BROWSER,
    NO_BROWSER;
}
