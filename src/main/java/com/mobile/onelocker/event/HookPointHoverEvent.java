package com.mobile.onelocker.event;

import android.graphics.Point;

/**
 * Parameters are ignored and it is never empty.
 */
public class HookPointHoverEvent extends BaseEvent {

    /**
     * Null means the receiver uses the icon's own on-screen center.
     */
    public Point mPoint;
}
