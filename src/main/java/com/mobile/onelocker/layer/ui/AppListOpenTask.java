/*
 * Opens the custom app list from the popup: records a behaviour step, shows layer type 2 through
 * the popup's manager, calls PopupDispatcher.dismiss for the app-list feature and sends an
 * analytics event.
 */
package com.mobile.onelocker.layer.ui;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.manager.LockerFeature;
import com.mobile.onelocker.manager.PopupDispatcher;
import com.mobile.onelocker.track.BehaviorTracker;

final class AppListOpenTask implements Runnable {

	private AppListClickListener clickListener;

	AppListOpenTask(AppListClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void run() {
		BehaviorTracker.getInstance().appendStep(19);
		clickListener.popupLayer.manager.showLayer(2);
		PopupDispatcher.getInstance().dismiss(LockerFeature.POPUP_APPLIST);
		BelugaBoostAnalytics.trackEvent("app_list", "display");
	}

}
