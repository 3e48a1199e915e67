package com.mobile.onelocker.widget;

final class CleanupRunnable implements Runnable {

	private ListHolder owner;

	CleanupRunnable(ListHolder firstLeftItemHolder) {
		this.owner = firstLeftItemHolder;
	}

	@Override
	public void run() {
		// Only tells the view's listener that content changed; nothing is removed here.
		owner.view.listener.onChanged();
	}
}
