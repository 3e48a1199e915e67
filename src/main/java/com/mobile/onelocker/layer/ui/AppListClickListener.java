/*
 * Handles the popup's app-list button: passes AppListOpenTask to ScreenUtils.runOrUnlock with the
 * secure-mode flag and lock tip text, then dismisses the popup.
 */
package com.mobile.onelocker.layer.ui;

import android.view.View;

import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.onelocker.util.ScreenUtils;

final class AppListClickListener implements View.OnClickListener {

	final PopupLayer popupLayer;

	AppListClickListener(PopupLayer popupLayer) {
		this.popupLayer = popupLayer;
	}

	@Override
	public final void onClick(View view) {
		ScreenUtils.runOrUnlock(new AppListOpenTask(this), SecurityModeChecker.isSecureModeEnabled(), ScreenUtils.getLockTipsText());
		popupLayer.dismiss();
	}
	
}
