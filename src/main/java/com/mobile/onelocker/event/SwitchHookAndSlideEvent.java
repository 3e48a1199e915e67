/*
 * setParameters takes exactly two Floats, the X and then the Y translation. Any other count leaves
 * both unchanged.
 */
package com.mobile.onelocker.event;

public class SwitchHookAndSlideEvent extends BaseEvent {

    public float mTranslateX;

    public float mTranslateY;

    @Override
    public void setParameters(Object... parameters) {
        if (parameters != null && parameters.length == 2) {
            mTranslateX = (Float)parameters[0];
            mTranslateY = (Float)parameters[1];
        }
    }
}
