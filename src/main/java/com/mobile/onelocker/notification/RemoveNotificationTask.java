/*
 * A queued job that logs a removed status bar notification and clears it from the shared manager.
 * Unlike posting, this does not check whether the locker is enabled.
 */
package com.mobile.onelocker.notification;

import android.service.notification.StatusBarNotification;

import com.mobile.log.AppLogger;

final class RemoveNotificationTask implements Runnable {
	private StatusBarNotification notification;

	RemoveNotificationTask(StatusBarNotification notification) {
		this.notification = notification;
	}

	@Override
	public void run() {
		String packageName = notification.getPackageName();
		AppLogger.logDebugPersist(NotificationListener.TAG, "onNotificationRemoved from " + packageName);
		// Removal is by package, so every item from that package is cleared, not only the one that
		// was removed.
		BaseNotificationManager.getInstance().removeNotificationByPackage(packageName, false);
	}
}
