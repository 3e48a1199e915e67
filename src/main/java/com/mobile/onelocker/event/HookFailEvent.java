package com.mobile.onelocker.event;

/**
 * Posted when the icon was released outside the hook list. Carries no data: parameters are ignored and it is never empty.
 */
public class HookFailEvent extends BaseEvent {

}
