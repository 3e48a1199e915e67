/*
 * Receives the sorted app list once loading finishes.
 */
package com.mobile.onelocker.notification.apps;

import java.util.ArrayList;

public interface AppListCallback {
	void onLoaded(ArrayList loadedInfo);
}
