/*
 * Empties the adapter, refreshes the list, clears the manager's notifications and then tells the
 * view's listener, in that order.
 */
package com.mobile.onelocker.widget;

final class NotificationRefreshRunnable implements Runnable {

	private NotificationCenterView view;

	NotificationRefreshRunnable(NotificationCenterView centerView) {
		this.view = centerView;
	}

	@Override
	public void run() {
		view.adapter.clear();
		view.adapter.notifyDataSetChanged();
		view.notificationManager.clearNotifications();
		view.listener.onChanged();
	}
}
