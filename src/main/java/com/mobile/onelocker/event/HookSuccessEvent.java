package com.mobile.onelocker.event;

/**
 * Posted when a hook item was chosen. Carries no data: parameters are ignored and it is never empty.
 */
public class HookSuccessEvent extends BaseEvent {

}
