package com.mobile.onelocker.event;

/**
 * Posted when a notification drag opened the notification centre. Carries no data: parameters are ignored and it is never empty.
 */
public class DragNotificationSuccessEvent extends BaseEvent {

}
