/*
 * Marker event with no payload: it inherits the no-op setParameters and is never empty.
 */
package com.mobile.onelocker.event;

public class UnlockEvent extends BaseEvent {

    public UnlockEvent() {
    }

}
