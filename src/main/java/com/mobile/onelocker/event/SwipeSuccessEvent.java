package com.mobile.onelocker.event;

/**
 * Posted after a successful swipe between app pages. Carries no data: parameters are ignored and it is never empty.
 */
public class SwipeSuccessEvent extends BaseEvent {

}
