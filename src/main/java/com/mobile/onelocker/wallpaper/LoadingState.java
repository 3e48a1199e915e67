/*
 * Stages of a single image load, beginning at INIT before any callback.
 */
package com.mobile.onelocker.wallpaper;

public enum LoadingState {
    INIT,
    START,
    FAIL,
    COMPLETE,
    CANCEL
}
