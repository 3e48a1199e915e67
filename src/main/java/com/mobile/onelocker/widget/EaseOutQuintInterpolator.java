/*
 * Ease-out curve (t-1)^5+1: fast at the start, slow at the end. For example, t 0.5 gives 0.96875.
 */
package com.mobile.onelocker.widget;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {
	@Override
	public final float getInterpolation(float f) {
		return (float) Math.pow(f - 1.0f, 5.0D) + 1.0f;
	}
}
