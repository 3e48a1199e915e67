/*
 * Reports a successful slide with the listener to animate through and the item's position; the
 * event is empty without a listener.
 */
package com.mobile.onelocker.event;

import com.mobile.onelocker.util.SlideListener;

public class SlideSuccessEvent extends BaseEvent {

    public SlideListener mAnimationListener;
    
    public int mSlidablePosition;
    
    @Override
    public boolean isEmpty() {
        return mAnimationListener == null;
    }

    @Override
    public void setParameters(Object... parameters) {
        // Two arguments, listener first, then position; any other count changes nothing.
        if(parameters != null && parameters.length == 2) {
            mAnimationListener = (SlideListener)parameters[0];
            mSlidablePosition = (Integer)parameters[1];
        }
    }

}
