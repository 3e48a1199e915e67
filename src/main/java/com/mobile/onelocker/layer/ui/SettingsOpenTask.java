/*
 * Opens the settings activity with FLAG_ACTIVITY_NEW_TASK, as Android requires when the starting
 * context isn't an activity, and also records a behaviour step, sends a tracking event and calls
 * PopupDispatcher.dismiss for the settings feature.
 */
package com.mobile.onelocker.layer.ui;

import android.content.Intent;

import com.mobile.app.AppContext;
import com.mobile.onelocker.manager.LockerFeature;
import com.mobile.onelocker.manager.PopupDispatcher;
import com.mobile.onelocker.setting.SettingMainActivity;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobile.onelocker.track.EventSender;

final class SettingsOpenTask implements Runnable {

	@Override
	public final void run() {
		BehaviorTracker.getInstance().appendStep(22);
		Intent intent = new Intent(AppContext.getInstance(), SettingMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getInstance().startActivity(intent);
		EventSender.trackEvent("setting", "show", "");
		PopupDispatcher.getInstance().dismiss(LockerFeature.POPUP_SETTINGS);
	}

}
