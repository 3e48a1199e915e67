/*
 * When run, tells the listener of the holder's view that its content changed.
 */
package com.mobile.onelocker.widget;

final class CleanupRunnable implements Runnable {

	private ListHolder owner;

	CleanupRunnable(ListHolder holder) {
		this.owner = holder;
	}

	@Override
	public void run() {
		owner.view.listener.onChanged();
	}
}
