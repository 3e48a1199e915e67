package com.mobile.onelocker.event;

/**
 * Posted when a drag in the custom app list failed. Carries no data: parameters are ignored and it is never empty.
 */
public class DragErrorEvent extends BaseEvent {

}
