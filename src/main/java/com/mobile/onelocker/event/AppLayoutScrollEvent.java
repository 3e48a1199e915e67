/*
 * Carries one scroll step. setParameters takes exactly two Integer deltas and then a Float raw Y.
 * Any other count leaves the fields as they were, and a wrong type throws ClassCastException.
 */
package com.mobile.onelocker.event;

public class AppLayoutScrollEvent extends BaseEvent {

    public int mDeltaX;

    public int mDeltaY;

    /**
     * The finger's raw (screen) Y.
     */
    public float mPositionY;

    @Override
    public void setParameters(Object... parameters) {
        if (parameters != null && parameters.length == 3) {
            mDeltaX = (Integer)parameters[0];
            mDeltaY = (Integer)parameters[1];
            mPositionY = (Float)parameters[2];
        }
    }
}
