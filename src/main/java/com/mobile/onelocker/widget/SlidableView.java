package com.mobile.onelocker.widget;

import android.animation.AnimatorListenerAdapter;

import com.mobile.onelocker.util.SlideListener;

/**
 * The large slide icon's side of a slide: it posts the slide's events and tracks and launches
 * the slid item.
 */
public interface SlidableView {
    void postSlideFail(AnimatorListenerAdapter animatorListenerAdapter);

    void postHookPosition(float x, float y);

    void postHookPointHover();

    void trackSlideFail();

    void launchSlideItem();

    void postHookPointUp(AnimatorListenerAdapter animatorListenerAdapter);

    void postSlideSuccess(SlideListener slideListener);
}
