/*
 * Records a press on a hooked slide item: the item, an up-position flag for the hook content, the
 * item's position, and the icon's left and top.
 */
package com.mobile.onelocker.event;

import com.mobile.onelocker.slidable.SlideItem;

public class PressSlidableWithHooksEvent extends BaseEvent {

    public SlideItem mPressedSlidable;

    public boolean mHookContentShowAtUpPosition;

    public int mSlidablePosition;

    public int mIconLeftPosition;

    public int mIconTopPosition;

    @Override
    public boolean isEmpty() {
        // Empty when the item is null, when it reports isInvalid, or when the position is
        // negative.
        return mPressedSlidable == null || mPressedSlidable.isInvalid() || mSlidablePosition < 0 ? true : super.isEmpty();
    }

    @Override
    public void setParameters(Object... parameters) {
        // Other argument counts are ignored, so earlier values stay in place.
        if (parameters != null && parameters.length == 5) {
            mPressedSlidable = (SlideItem)parameters[0];
            mHookContentShowAtUpPosition = (Boolean)parameters[1];
            mSlidablePosition = (Integer)parameters[2];
            mIconLeftPosition = (Integer)parameters[3];
            mIconTopPosition = (Integer)parameters[4];
        }
    }

}
