/*
 * Reports which user behavior started, optionally with the SlideImageView involved; the event is
 * empty while the type is Unknown.
 */
package com.mobile.onelocker.event;

import com.mobile.onelocker.widget.SlideImageView;

public class UserBehaviorStartEvent extends BaseEvent {
    
    public UserBehaviorType mCurrentUserBehaviorType = UserBehaviorType.Unknown;
    public SlideImageView mSlideImageView;
    
    @Override
    public boolean isEmpty() {
        return mCurrentUserBehaviorType == UserBehaviorType.Unknown;
    }
   
    @Override
    public void setParameters(Object... parameters) {
        if(parameters != null && parameters.length > 0) {
            mCurrentUserBehaviorType = (UserBehaviorType)parameters[0];
            // When only the type is given, the view is cleared to null.
            mSlideImageView = parameters.length > 1 ? (SlideImageView)parameters[1] : null;
        }
    }

}
