/*
 * Defers a launch: when the callback fires, it launches the stored slide item at the stored
 * position.
 */
package com.mobile.onelocker.widget;

import com.mobile.onelocker.slidable.SlideItem;

final class ItemSelectAction implements Callback {
	private SlideItem item;
	private int position;

	ItemSelectAction(SlideItem item, int position) {
		this.item = item;
		this.position = position;
	}

	@Override
	public final void onChanged() {
		item.launch(position);
	}
}
