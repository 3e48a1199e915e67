/*
 * Tells ListSwipeTouchListener whether the list is being scrolled by touch. Any other state, such
 * as idle or flinging, counts as idle, so swipes can start during a fling.
 */
package com.mobile.onelocker.widget;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {
	private ListSwipeTouchListener listener;

	ScrollStateListener(ListSwipeTouchListener listener) {
		this.listener = listener;
	}

	/**
	 * Only state changes matter here; scroll positions are ignored.
	 */
	public final void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public final void onScrollStateChanged(AbsListView absListView,
			int scrollState) {
		this.listener
				.setScrollIdle(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}
}
