/*
 * Connects the two phases of a row dismissal. When the row's slide-out animation ends, it animates
 * the row height from its current value down to 1 pixel. It hands the end of that collapse to
 * DismissEndListener along with the layout height read beforehand. It also registers the row as a
 * pending dismissal on the shared ListSwipeTouchListener.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Starts the collapse animation of a row once its swipe-out animation ends.
 */
final class DismissAnimationListener extends AnimatorListenerAdapter {
	private ListSwipeTouchListener listener;
	private View view;
	private View row;
	private int position;
	private boolean right;

	DismissAnimationListener(ListSwipeTouchListener listener, View view, View row, int position,
			boolean right) {
		this.listener = listener;
		this.view = view;
		this.row = row;
		this.position = position;
		this.right = right;
	}

	/**
	 * Collapses the row height to 1 pixel and records the pending dismissal.
	 */
	@Override
	public final void onAnimationEnd(Animator animator) {
		ViewGroup.LayoutParams layoutParams = this.row.getLayoutParams();
		// The layout height is read before any frame changes it, so DismissEndListener can restore
		// it on the reused row. HeightUpdateListener writes into this same params object on every
		// frame.
		int height = layoutParams.height;
		ValueAnimator valueAnimator = ValueAnimator.ofInt(this.row.getHeight(), 1).setDuration(listener.animDuration);
		valueAnimator.addListener(new DismissEndListener(listener, this.view, this.right, height));
		valueAnimator.addUpdateListener(new HeightUpdateListener(layoutParams, this.row));
		
		// Added before start so the entry is already in the list when the collapse ends.
		listener.pendingDismissals.add(new PendingDismiss(this.position, this.view, this.row));
		valueAnimator.start();
	}
}
