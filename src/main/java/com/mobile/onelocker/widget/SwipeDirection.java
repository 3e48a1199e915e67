package com.mobile.onelocker.widget;

/**
 * {@link SwipeDirection} specifies the swipe direction. A swipe direction can
 * be either {@link #RIGHT} or {@link #LEFT}.
 */
public enum SwipeDirection {
    /**
     * From left to right.
     */
    RIGHT,
    /**
     * From right to left.
     */
    LEFT
}
