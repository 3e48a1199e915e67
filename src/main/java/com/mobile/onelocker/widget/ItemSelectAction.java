package com.mobile.onelocker.widget;

import com.mobile.onelocker.slidable.SlideItem;

/**
 * When the callback fires, launches the slide item at the stored position.
 */
final class ItemSelectAction implements Callback {
	private SlideItem listener;
	private int position;

	ItemSelectAction(SlideItem listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public final void onChanged() {
		listener.launch(position);
	}
}
