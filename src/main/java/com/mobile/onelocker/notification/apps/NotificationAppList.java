/*
 * Keeps a built-in list of package names enabled for notifications by default. Each default has a
 * boolean preference keyed by its package name, and a missing preference reads as true.
 * syncInstalled turns every default on and copies the installed ones into the stored selection.
 * resetDefaults turns the phone entry back on and, when a non-contacts dialer package is known,
 * replaces that package in the selection with the phone entry.
 */
package com.mobile.onelocker.notification.apps;

import com.mobile.app.AppContext;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.receiver.PackageReceiver;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

import java.util.ArrayList;

public final class NotificationAppList {
	// apps that are enabled for notifications by default
	private static String[] defaultPackages = { 
		"com.android.mms", 
		"com.mobile.onelocker.fakeapp.phone",
		"com.whatsapp", 
		"com.facebook.katana", 
		"com.bbm", 
		"com.jb.gosms",
		"com.facebook.orca",
		"com.tencent.mm", 
		"com.sonyericsson.conversations",
		"kik.android",
		"com.google.android.talk",
		"com.viber.voip",
		"com.snapchat.android",
		"jp.naver.line.android",
		"com.android.email",
		"com.twitter.android",
		"org.telegram.messenger",
		"com.hellotext.hello",
		"com.myyearbook.m",
		"com.handcent.nextsms",
		"com.skype.raider",
		"com.sec.android.app.clockpackage", 
		"com.htc.sense.mms", 
		"com.p1.chompsms", 
		"com.path", 
		"com.yahoo.mobile.client.android.mail", 
		"com.tencent.minihd.qq", 
		"com.tencent.mobileqq", 
		"com.immomo.momo", 
		"com.google.android.gm", 
		"com.sina.weibo", 
		"im.yixin", 
		"com.google.android.apps.plus",
	};
	/**
	 * Every default is forced on first, so getEnabledApps below returns all defaults and any
	 * earlier opt-outs are lost.
	 */
	public static void syncInstalled() {
		for (int i = 0; i < defaultPackages.length; i++) {
			WallpaperHelper.putBooleanPreference(AppContext.getInstance(), null, defaultPackages[i], true);
		}
		ArrayList launchable = AppListLoader.queryLaunchableApps();
		ArrayList enabled = getEnabledApps();
		ArrayList enabledInstalled = new ArrayList();
		for (int i = 0; i < launchable.size(); i++) {
			String packageName = ((AppInfo) launchable.get(i)).getPackageName();
			// Only defaults that queryLaunchableApps found are stored. The phone entry counts only
			// when a dialer component was detected.
			if (enabled.contains(packageName)) {
				enabledInstalled.add(packageName);
			}
		}
		CustomAppDB.addSelectedApps(enabledInstalled);
	}

	public static boolean isDefault(String packageName) {
		boolean found = false;
		for (int i = 0; i < defaultPackages.length; i++) {
			if (defaultPackages[i].equals(packageName)) {
				found = true;
			}
		}
		return found;
	}

	public static ArrayList getEnabledApps() {
		ArrayList enabled = new ArrayList();
		for (int i = 0; i < defaultPackages.length; i++) {
			// The fallback of true means a default never stored is treated as enabled.
			if (WallpaperHelper.getBooleanPreference(AppContext.getInstance(), null, defaultPackages[i], true)) {
				enabled.add(defaultPackages[i]);
			}
		}
		return enabled;
	}

	public static void resetDefaults() {
		WallpaperHelper.putBooleanPreference(AppContext.getInstance(), null, "com.mobile.onelocker.fakeapp.phone", true);
		ArrayList selected = CustomAppDB.getSelectedApps();
		String nonContactsPackage = PackageReceiver.getSystemDialDetector().getNonContactsPackage();
		// When no non-contacts dialer package is known, only the preference is reset and the
		// selection is left unchanged.
		if (nonContactsPackage != null) {
			for (String packageName : (ArrayList<String>) selected) {
				if (nonContactsPackage.equals(packageName)) {
					CustomAppDB.removeSelectedApp(packageName);
				}
			}
			CustomAppDB.addSelectedApp("com.mobile.onelocker.fakeapp.phone");
		}
	}
}
