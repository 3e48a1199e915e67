package com.mobile.onelocker.widget;

import android.animation.AnimatorListenerAdapter;

import com.mobile.onelocker.util.SlideListener;

import java.util.ArrayList;

/**
 * The base interface for SwipeItem callback.
 */
public interface SwipeItemCallback {
	void setOffset(float offset);

	void setOffsetRange(float min, float max);

	void hide();

	void show();

	/**
	 * Returns a raw ArrayList, so callers cast each element themselves; the element type is fixed
	 * only by the implementing class.
	 */
	ArrayList getViews();

	void addEndListener(AnimatorListenerAdapter listenerAdapter);

	void removeEndListener(AnimatorListenerAdapter listenerAdapter);

	void setAnimationListener(SlideListener animationListener);

	void startAnimation();

	void stopAnimation();

	void reset();

	void setSwipeEnabled(boolean enabled);
}
