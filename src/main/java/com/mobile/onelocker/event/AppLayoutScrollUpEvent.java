/*
 * Carries an upward fling. setParameters takes exactly a Float velocity and then a Boolean. Any
 * other count changes nothing, and a wrong type throws ClassCastException.
 */
package com.mobile.onelocker.event;

public class AppLayoutScrollUpEvent extends BaseEvent {

    public float mVelocityY;

    /**
     * True selects the larger fling threshold.
     */
    public boolean mUseMulti;

    @Override
    public void setParameters(Object... parameters) {
        if (parameters != null && parameters.length == 2) {
            mVelocityY = (Float)parameters[0];
            mUseMulti = (Boolean)parameters[1];
        }
    }
}
