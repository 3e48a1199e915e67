/*
 * Handles a tap on a notification centre row. It finds the row's position in the view's
 * notificationList and takes that entry from the view's adapter, then removes it and refreshes. It
 * then launches the entry, dismisses it through BaseNotificationManager, and calls the view's
 * listener once the list is empty.
 */
package com.mobile.onelocker.widget;

import android.view.View;

import com.mobile.onelocker.notification.BaseNotificationManager;
import com.mobile.onelocker.notification.NotificationData;

/**
 * A tap on a row of the notification centre opens that notification, as a swipe to the right does:
 * its content intent (else its app) is started and the entry leaves the list and the manager.
 */
final class NotificationItemClickListener implements View.OnClickListener {
	private NotificationCenterView view;

	NotificationItemClickListener(NotificationCenterView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View row) {
		int position = view.notificationList.getPositionForView(row);
		// getItem gives null for a row no longer in the list.
		NotificationData notificationData = (NotificationData) view.adapter.getItem(position);
		if (notificationData == null) {
			return;
		}
		// The entry is taken out of the adapter before it is launched and dismissed.
		view.adapter.removeAt(position);
		view.adapter.notifyDataSetChanged();
		notificationData.launch();
		BaseNotificationManager.getInstance().dismissNotification(notificationData);
		// Nothing left to show: the layer closes, as after the last swipe.
		if (view.adapter.isEmpty()) {
			view.listener.onChanged();
		}
	}
}
