package com.mobile.onelocker.event;

/**
 * Clears the unlock panel after the lock secret changed. Carries no data: parameters are ignored and it is never empty.
 */
public class ResetLockPatternPanelEvent extends BaseEvent {

}
