package com.mobile.onelocker.event;

/**
 * Stops a pending long-press vibration. Carries no data: parameters are ignored and it is never empty.
 */
public class CancelVibrateEvent extends BaseEvent {

}
