package com.mobile.onelocker.event;

/**
 * Posted after a locker setting changed. Carries no data: parameters are ignored and it is never empty.
 */
public class LockerSettingsChangedEvent extends BaseEvent {

}
