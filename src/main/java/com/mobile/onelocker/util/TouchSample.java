/*
 * Mutable record of one touch point's coordinates and the time it was taken.
 */
package com.mobile.onelocker.util;

/**
 * Helper class to compute velocity
 */
final class TouchSample {
    public float x;
    public float y;
    public long timestamp;

    public TouchSample( float x , float y , long timestamp) {
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
    }
}
