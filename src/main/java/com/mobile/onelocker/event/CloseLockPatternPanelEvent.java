package com.mobile.onelocker.event;

/**
 * Closes the unlock panel. Carries no data: parameters are ignored and it is never empty.
 */
public class CloseLockPatternPanelEvent extends BaseEvent {

}
