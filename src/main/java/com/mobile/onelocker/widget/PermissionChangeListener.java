/*
 * Watches foreground component changes. When the user moves from the Settings package to any other
 * package, it records whether notification access is granted as an analytics event and refreshes
 * the settings view's watcher.
 */
package com.mobile.onelocker.widget;

import android.content.ComponentName;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.monitor.task.ComponentChangeListener;
import com.mobile.onelocker.monitor.task.TopTaskWatcher;
import com.mobile.onelocker.notification.BaseNotificationManager;

/**
 * Defines a listener that reports the notification access permission state
 * when the user leaves the Settings app.
 *
 */
final class PermissionChangeListener implements ComponentChangeListener {

	private SettingsNotificationView view;

	PermissionChangeListener(SettingsNotificationView settingsView) {
		this.view = settingsView;
	}

	@Override
	public void onComponentChanged(ComponentName from, ComponentName to) {
		TopTaskWatcher.reportNullComponents(from, to);
		// Null components are skipped, and moving between two Settings screens does not count.
		if (from != null && to != null && from.getPackageName().equals("com.android.settings") && !to.getPackageName().equals("com.android.settings")) {
			boolean granted = BaseNotificationManager.getInstance().isAccessGranted();
			BelugaBoostAnalytics.trackEvent("notification_setting", "permission_granted", granted ? "true" : "false");
			// The watcher may be null, in which case only the event is sent.
			if (view.watcher != null) {
				view.watcher.refresh();
			}
		}
	}
}
