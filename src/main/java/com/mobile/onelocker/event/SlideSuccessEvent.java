package com.mobile.onelocker.event;

import com.mobile.onelocker.util.SlideListener;

public class SlideSuccessEvent extends BaseEvent {

    public SlideListener mAnimatorListenerAdapter;
    
    public int mSlidablePosition;
    
    @Override
    public boolean isEmpty() {
        return mAnimatorListenerAdapter == null;
    }

    @Override
    public void setParameters(Object... parameters) {
        if(parameters != null && parameters.length == 2) {
            mAnimatorListenerAdapter = (SlideListener)parameters[0];
            mSlidablePosition = (Integer)parameters[1];
        }
    }

}
