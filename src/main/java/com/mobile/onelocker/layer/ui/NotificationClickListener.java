/*
 * Handles the popup's notification button: it opens the notification settings page, clears that
 * button's badge, and then dismisses the popup.
 */
package com.mobile.onelocker.layer.ui;

import android.view.View;

import com.mobile.onelocker.manager.LockerFeature;
import com.mobile.onelocker.manager.PopupDispatcher;

final class NotificationClickListener implements View.OnClickListener {

	private PopupLayer popupLayer;

	NotificationClickListener(PopupLayer popupLayer) {
		this.popupLayer = popupLayer;
	}

	@Override
	public final void onClick(View view) {
		// Type 7 is the notification settings page, shown animated.
		popupLayer.manager.show(7, new ShowParams(true));
		PopupDispatcher.getInstance().dismiss(LockerFeature.POPUP_NOTIFICATION);
		popupLayer.dismiss();
	}

}
