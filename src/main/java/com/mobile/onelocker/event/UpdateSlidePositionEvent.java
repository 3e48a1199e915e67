/*
 * An event that carries one float, the slide's horizontal translation, from setParameters.
 */
package com.mobile.onelocker.event;

public class UpdateSlidePositionEvent extends BaseEvent {

    public float mTranslateX;

    @Override
    public void setParameters(Object... parameters) {
        // Any other count, or a null array, leaves mTranslateX as it was. The one element must be
        // a Float, or the cast throws.
        if (parameters != null && parameters.length == 1) {
            mTranslateX = (Float)parameters[0];
        }
    }
}
