package com.mobile.onelocker.event;

/**
 * Resets the app pages to the first page. Carries no data: parameters are ignored and it is never empty.
 */
public class AppLayoutPageResetEvent extends BaseEvent {

}
