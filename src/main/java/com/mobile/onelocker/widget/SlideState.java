/*
 * Phases used by SlideStateTracker; advanceTo never moves into RESET or UNKNOWN.
 */
package com.mobile.onelocker.widget;

/**
 * Unlock state enumeration.
 */
public enum SlideState {
    RESET,
    UNKNOWN,
    SLIDE_TO_UN_LOCK_APP,
    SLIDE_TO_SELECT_HOOK_ITEMS
}
