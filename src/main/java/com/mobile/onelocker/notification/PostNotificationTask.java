/*
 * A queued job that handles one posted status bar notification. It always logs the posting
 * package, and only while the locker is enabled does it wrap the notification in a
 * NotificationData and add it to the shared manager.
 */
package com.mobile.onelocker.notification;

import android.service.notification.StatusBarNotification;

import com.mobile.log.AppLogger;
import com.mobile.onelocker.manager.LockerSettings;

final class PostNotificationTask implements Runnable {
	private NotificationListener listener;
	private StatusBarNotification notification;

	PostNotificationTask(NotificationListener listener, StatusBarNotification notification) {
		this.listener = listener;
		this.notification = notification;
	}

	@Override
	public void run() {
		String packageName = notification.getPackageName();
		AppLogger.logDebugPersist(NotificationListener.TAG, "onNotificationPosted from " + packageName);
		// When the locker is off, the notification is logged and then dropped.
		if (LockerSettings.isLockerEnabled()) {
			NotificationData data = new NotificationData(listener, notification);
			BaseNotificationManager manager = BaseNotificationManager.getInstance();
			manager.addNotification(data, true);
		}
	}
}
