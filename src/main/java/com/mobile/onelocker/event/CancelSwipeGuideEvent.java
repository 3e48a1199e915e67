package com.mobile.onelocker.event;

/**
 * Hides the swipe guide. Carries no data: parameters are ignored and it is never empty.
 */
public class CancelSwipeGuideEvent extends BaseEvent {

}
