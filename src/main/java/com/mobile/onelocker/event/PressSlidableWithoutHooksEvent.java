/*
 * Records a press on a slide item without hooks: the item, its position, and the icon's left and
 * top.
 */
package com.mobile.onelocker.event;

import com.mobile.onelocker.slidable.SlideItem;

public class PressSlidableWithoutHooksEvent extends BaseEvent {
    
    public SlideItem mPressedSlidable;
    
    public int mSlidablePosition;
    
    public int mIconLeftPosition;
    
    public int mIconTopPosition;
    
    @Override
    public boolean isEmpty() {
        // Empty for a null or invalid item or for a negative position.
        return mPressedSlidable == null || mPressedSlidable.isInvalid() || mSlidablePosition < 0 ? true : super.isEmpty();
    }

    @Override
    public void setParameters(Object... parameters) {
        // Takes exactly four arguments in field order; any other count changes nothing.
        if(parameters != null && parameters.length == 4) {
            mPressedSlidable = (SlideItem)parameters[0];
            mSlidablePosition = (Integer)parameters[1];
            mIconLeftPosition = (Integer)parameters[2];
            mIconTopPosition = (Integer)parameters[3];
        }
    }

}
