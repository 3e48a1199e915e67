/*
 * Declares the single callback that TimeManager delivers to every registered time listener.
 */
package com.mobile.onelocker.manager;

/**
 * Called by TimeManager on every time tick, time set and time zone change.
 */
public interface TimeListener {
    void onTimeChanged();
}
