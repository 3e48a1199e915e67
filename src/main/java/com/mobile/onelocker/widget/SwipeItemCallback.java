/*
 * Callbacks through which a swipe item reports to its owner. It reports slide and hook-point
 * positions, failure, success, presses with or without hooks, and the end of a slide. Several
 * methods also receive an animation listener with the event.
 */
package com.mobile.onelocker.widget;

import android.animation.AnimatorListenerAdapter;

import com.mobile.onelocker.util.SlideListener;

import java.util.ArrayList;

/**
 * The base interface for SwipeItem callback.
 */
public interface SwipeItemCallback {
	void postSlidePosition(float offset);

	void postHookPosition(float offsetX, float offsetY);

	void trackSlideFail();

	void launchSlideItem();

	ArrayList getHookItems();

	void postSlideFail(AnimatorListenerAdapter listenerAdapter);

	void postHookPointUp(AnimatorListenerAdapter listenerAdapter);

	void postSlideSuccess(SlideListener animationListener);

	void postHookPointHover();

	void pressWithoutHooks();

	void pressWithHooks();

	void endSlide(boolean success);
}
