/*
 * Carries an animator listener and an optional point. setParameters fills only the listener, from
 * exactly one argument, while mPoint is assigned directly. isEmpty stays true until the listener
 * is set.
 */
package com.mobile.onelocker.event;

import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;

public class HookPointUpEvent extends BaseEvent {

    public AnimatorListenerAdapter mAnimatorListenerAdapter;

    /**
     * Null means the receiver uses the icon's own on-screen center.
     */
    public Point mPoint;

    @Override
    public boolean isEmpty() {
        return mAnimatorListenerAdapter == null;
    }

    @Override
    public void setParameters(Object... parameters) {
        if (parameters != null && parameters.length == 1) {
            mAnimatorListenerAdapter = (AnimatorListenerAdapter)parameters[0];
        }
    }
}
