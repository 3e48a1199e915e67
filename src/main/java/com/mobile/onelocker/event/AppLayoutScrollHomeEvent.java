package com.mobile.onelocker.event;

/**
 * Scrolls the app pages back to the first page. Carries no data: parameters are ignored and it is never empty.
 */
public class AppLayoutScrollHomeEvent extends BaseEvent {

}
