/*
 * Two touch modes: normal, and one for receiving touch events.
 */
package com.mobile.onelocker.widget;

public enum TouchMode {
    Normal,
    Receive_Touch_Event
}
