package com.mobile.onelocker.event;

/**
 * Posted when a notification drag fell back. Carries no data: parameters are ignored and it is never empty.
 */
public class DragNotificationFailEvent extends BaseEvent {

}
