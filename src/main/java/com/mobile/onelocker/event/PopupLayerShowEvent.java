package com.mobile.onelocker.event;

/**
 * Posted when a popup layer is shown. Carries no data: parameters are ignored and it is never empty.
 */
public class PopupLayerShowEvent extends BaseEvent {

}
