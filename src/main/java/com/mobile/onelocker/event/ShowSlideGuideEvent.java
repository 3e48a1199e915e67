/*
 * setParameters takes exactly one Integer. Any other count leaves the Y position unchanged.
 */
package com.mobile.onelocker.event;

public class ShowSlideGuideEvent extends BaseEvent {

    public int mYPositionOnWindow;

    @Override
    public void setParameters(Object... parameters) {
        if (parameters != null && parameters.length == 1) {
            mYPositionOnWindow = (Integer)parameters[0];
        }
    }
}
