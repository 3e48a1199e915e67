/*
 * The constructor sets both X values together, so one event pairs the icon's current position with
 * the position past which fading starts.
 */
package com.mobile.onelocker.event;

/**
 * Posted while the notification icon is dragged. Never empty.
 */
public class UpdateNotificationIconPositionEvent extends BaseEvent {

    public float iconPositionX;

    /**
     * Past this X the app pages dim.
     */
    public float fadeOutPositionX;

    public UpdateNotificationIconPositionEvent(float iconPositionX, float fadeOutPositionX) {
        this.iconPositionX = iconPositionX;
        this.fadeOutPositionX = fadeOutPositionX;
    }
}
