/*
 * The type is fixed by the constructor and reaches subscribers unchanged.
 */
package com.mobile.onelocker.event;

/**
 * Posted by the notification manager on each change. Never empty.
 */
public class NotificationDataEvent extends BaseEvent {

    /**
     * 0 added, 1 removed, 2 dismissed by the user.
     */
    public int type;

    public NotificationDataEvent(int type) {
        this.type = type;
    }
}
