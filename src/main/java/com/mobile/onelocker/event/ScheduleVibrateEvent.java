package com.mobile.onelocker.event;

/**
 * Starts the long-press vibration timer. Carries no data: parameters are ignored and it is never empty.
 */
public class ScheduleVibrateEvent extends BaseEvent {

}
