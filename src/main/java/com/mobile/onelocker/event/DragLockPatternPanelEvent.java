/*
 * Carries one float drag offset; unlike the other events here, setParameters throws unless it gets
 * exactly one argument.
 */
package com.mobile.onelocker.event;

public class DragLockPatternPanelEvent extends BaseEvent {

    public float mDeltaX;

    @Override
    public void setParameters(Object... parameters) {
        if (parameters == null || parameters.length != 1) {
            throw new IllegalArgumentException();
        }
        // A null or non-Float element fails on the cast or the unboxing.
        mDeltaX = (Float)parameters[0];
    }

    @Override
    public String toString() {
        return "DragLockPatternPanelEvent [mDeltaX=" + mDeltaX + "]";
    }
}
