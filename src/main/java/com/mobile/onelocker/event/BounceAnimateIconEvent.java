package com.mobile.onelocker.event;

/**
 * Asks the hook layout to bounce the pressed icon (a tap on an icon with hook items). Carries no data: parameters are ignored and it is never empty.
 */
public class BounceAnimateIconEvent extends BaseEvent {

}
