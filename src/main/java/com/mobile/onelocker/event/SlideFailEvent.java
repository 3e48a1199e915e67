/*
 * setParameters takes exactly an AnimatorListenerAdapter and then an Integer slidable position.
 * Any other count sets nothing. The event counts as empty while the listener is null.
 */
package com.mobile.onelocker.event;

import android.animation.AnimatorListenerAdapter;

public class SlideFailEvent extends BaseEvent {

    public AnimatorListenerAdapter mAnimatorListenerAdapter;

    public int mSlidablePosition;

    @Override
    public boolean isEmpty() {
        return mAnimatorListenerAdapter == null;
    }

    @Override
    public void setParameters(Object... parameters) {
        if (parameters != null && parameters.length == 2) {
            mAnimatorListenerAdapter = (AnimatorListenerAdapter)parameters[0];
            mSlidablePosition = (Integer)parameters[1];
        }
    }
}
