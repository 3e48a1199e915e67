package com.mobile.onelocker.event;

/**
 * Starts the swipe guide. Carries no data: parameters are ignored and it is never empty.
 */
public class StartSwipeGuideEvent extends BaseEvent {

}
