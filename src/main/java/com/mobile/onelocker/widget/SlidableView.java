package com.mobile.onelocker.widget;

import android.animation.AnimatorListenerAdapter;

import com.mobile.onelocker.util.SlideListener;

/**
 * Views that follow a slide gesture and report it to a SlideListener. Animation listeners can be
 * attached and removed.
 */
public interface SlidableView {
    void addAnimationListener(AnimatorListenerAdapter animatorListenerAdapter);

    void onSlide(float x, float y);

    void onSlideEnd();

    void onSlideReset();

    void onSlideStart();

    void removeAnimationListener(AnimatorListenerAdapter animatorListenerAdapter);

    void setSlideListener(SlideListener slideListener);
}
