/*
 * Handles the popup's settings button: passes SettingsOpenTask to ScreenUtils.runOrUnlock with the
 * secure-mode flag and lock tip text, then dismisses the popup.
 */
package com.mobile.onelocker.layer.ui;

import android.view.View;

import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.onelocker.util.ScreenUtils;

final class SettingsClickListener implements View.OnClickListener {

	private PopupLayer popupLayer;

	SettingsClickListener(PopupLayer popupLayer) {
		this.popupLayer = popupLayer;
	}

	@Override
	public final void onClick(View view) {
		ScreenUtils.runOrUnlock(new SettingsOpenTask(), SecurityModeChecker.isSecureModeEnabled(), ScreenUtils.getLockTipsText());
		popupLayer.dismiss();
	}

}
