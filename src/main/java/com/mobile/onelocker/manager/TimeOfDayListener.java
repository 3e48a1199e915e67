/*
 * Declares the day-part callback, which TimeManager calls after its per-tick listeners.
 */
package com.mobile.onelocker.manager;

/**
 * Called by TimeManager only when the TimeOfDay differs from the one seen at the previous tick.
 */
public interface TimeOfDayListener {
    void onTimeOfDayChanged();
}
