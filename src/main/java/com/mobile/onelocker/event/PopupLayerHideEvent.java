package com.mobile.onelocker.event;

/**
 * Posted when a popup layer is hidden. Carries no data: parameters are ignored and it is never empty.
 */
public class PopupLayerHideEvent extends BaseEvent {

}
