/*
 * Reports which user behavior ended and whether hook items exist; it stays empty until a type
 * other than Unknown is set.
 */
package com.mobile.onelocker.event;

public class UserBehaviorEndEvent extends BaseEvent {

    public UserBehaviorType mCurrentUserBehaviorType = UserBehaviorType.Unknown;
    
    public boolean mHasHookItems = false;
    
    @Override
    public boolean isEmpty() {
        return mCurrentUserBehaviorType == UserBehaviorType.Unknown;
    }
    
    @Override
    public void setParameters(Object... parameters) {
        // Exactly two arguments, type then flag; passing Unknown as the type keeps the event
        // empty.
        if(parameters != null && parameters.length == 2) {
            mCurrentUserBehaviorType = (UserBehaviorType)parameters[0];
            mHasHookItems = (Boolean)parameters[1];
        }
    }

}
