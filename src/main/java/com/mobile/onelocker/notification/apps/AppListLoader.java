/*
 * Builds the selectable app list off the main thread. doInBackground queries launchable apps,
 * merges the enabled defaults with the stored selection, and marks each app checked or not.
 * Enabled apps missing from CustomAppDB are written there and noted in recordedApps. The list is
 * then sorted. onPostExecute runs on the main thread: it first passes the noted packages to the
 * notification manager, then hands the list to the callback. recordedApps is filled in the
 * background step and read only after it.
 */
package com.mobile.onelocker.notification.apps;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.mobile.app.AppContext;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.notification.BaseNotificationManager;
import com.mobile.onelocker.receiver.PackageReceiver;
import com.mobile.onelocker.receiver.SystemDialDetector;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class AppListLoader extends AsyncTask {
	private final AppListCallback callback;
	/** The enabled defaults that doInBackground recorded as selected. */
	private final ArrayList recordedApps = new ArrayList();

	public AppListLoader(AppListCallback cb) {
		this.callback = cb;
	}

	/**
	 * Keeps installed packages that have a launcher activity, leaving out this app's own package,
	 * and labels each with its launcher activity label. It then adds one phone entry built from
	 * the detected dialer component.
	 */
	public static ArrayList queryLaunchableApps() {
		AppInfo phoneApp = null;
		ArrayList items = new ArrayList();
		PackageManager pm = AppContext.getInstance().getPackageManager();

		// Get package information
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<PackageInfo> packages = (pm.getInstalledPackages(0));
		List<ResolveInfo> infos = (pm.queryIntentActivities(intent, 0));
		HashMap launchablePackages = new HashMap();
		for (ResolveInfo info : infos) {
			// When a package has several launcher activities, the last label put in the map is
			// kept.
			launchablePackages.put(info.activityInfo.packageName, info.loadLabel(pm).toString());
		}

		String ourPackage = AppContext.getInstance().getPackageName();
		for (PackageInfo packageInfo : packages) {
			if (launchablePackages.containsKey(packageInfo.packageName) && !packageInfo.packageName.equals(ourPackage)) {
				String appName = packageInfo.packageName;
				String appTitle = (String) launchablePackages.get(appName);
				AppInfo appInfo = new AppInfo(appTitle, appName, null);
				items.add(appInfo);
			}
		}

		// Handle call app: when the system dialer is known, its packages are
		// replaced by a single phone entry
		AppContext ourContext = AppContext.getInstance();
		SystemDialDetector systemDialDetector = PackageReceiver.getSystemDialDetector();
		ComponentName systemDialComponent = systemDialDetector.getNonContactsComponent();
		ComponentName phoneAppComponent = null;
		// The non-contacts dialer component is preferred; otherwise the general dial component is
		// used.
		if (systemDialComponent == null) {
			phoneAppComponent = systemDialDetector.getDialComponent();
		} else {
			phoneAppComponent = systemDialComponent;
		}

		if (phoneAppComponent != null) {
			String phoneAppLabel = WallpaperHelper.getActivityLabel(ourContext, phoneAppComponent);
			phoneApp = new AppInfo(phoneAppLabel, "com.mobile.onelocker.fakeapp.phone", phoneAppComponent);
		}

		if (phoneApp != null) {
			// Only when the non-contacts component was found are that dialer's packages dropped,
			// so the phone entry replaces them. When the fallback is used, the dialer's own entry
			// stays beside it.
			if (systemDialComponent != null) {
				ArrayList toRemove = new ArrayList();
				for (AppInfo app : (ArrayList<AppInfo>) items) {
					if (systemDialDetector.containsNonContactsPackage(app.getPackageName())) {
						toRemove.add(app);
					}
				}
				items.removeAll(toRemove);
			}
			items.add(phoneApp);
		}
		return items;
	}

	/**
	 * Returns the stored selection with any enabled defaults appended that it lacks, adding them
	 * to the same list object custom refers to. If the selection is null, the defaults are
	 * returned; if both are null, so is the result. Example: custom [a] and defaults [a, b] give
	 * [a, b].
	 */
	private static ArrayList mergeCustomApps() {
		ArrayList custom = CustomAppDB.getSelectedApps();
		ArrayList defaults = NotificationAppList.getEnabledApps();
		ArrayList combined = custom;
		if (custom == null && defaults != null) {
			combined = defaults;
		} else if (defaults != null && custom != null) {
			for (int i = 0; i < defaults.size(); i++) {
				if (!combined.contains(defaults.get(i))) {
					combined.add(defaults.get(i));
				}
			}
		}
		return combined;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		ArrayList newItems = new ArrayList();
		ArrayList installedApps = queryLaunchableApps();
		ArrayList enabledApps = mergeCustomApps();
		ArrayList customApps = CustomAppDB.getSelectedApps();
		for (int i = 0; i < installedApps.size(); i++) {
			AppInfo app = (AppInfo) installedApps.get(i);
			String pn = app.getPackageName();
			// With no enabled list, each app keeps its constructed unchecked state.
			if (enabledApps != null) {
				if (enabledApps.contains(pn)) {
					app.setChecked(true);
					// Each package is written to the database only once. Packages that were
					// already stored are not recorded for the manager.
					if (!customApps.contains(pn)) {
						CustomAppDB.addSelectedApp(pn);
						recordedApps.add(pn);
					}
				} else {
					app.setChecked(false);
				}
			}
			newItems.add(app);
		}
		// Sorting runs after the flags are set, so checked apps come first.
		Collections.sort(newItems, new AppInfoComparator());
		return newItems;
	}

	@Override
	protected void onCancelled() {
		if (this.callback != null) {
			AppListCallback listener = this.callback;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		ArrayList loadedInfo = (ArrayList) result;
		if (this.callback != null) {
			if (loadedInfo != null) {
				// The enabled defaults recorded above may post to the locker too; the manager
				// already holds the apps selected before.
				BaseNotificationManager manager = BaseNotificationManager.getInstance();
				for (Object pn : recordedApps) {
					manager.addSelectedPackage((String) pn);
				}
				this.callback.onLoaded(loadedInfo);
			} else {
				AppListCallback listener = this.callback;
			}
		}
	}
}
