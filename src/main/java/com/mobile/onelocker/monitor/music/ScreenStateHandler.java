/*
 * Reacts to the screen turning on or off: it stores the state on the view, runs the title marquee
 * only while the screen is on, and starts or stops polling through updateRunning.
 */
package com.mobile.onelocker.monitor.music;

import android.view.View;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.receiver.ScreenListener;

final class ScreenStateHandler implements ScreenListener {
	
	private TransportControlView view;
	
	ScreenStateHandler(TransportControlView view) {
		this.view = view;
	}
	
	@Override
	public final void onScreenChanged(boolean on) {
		AppLogger.logVerbosePersist(TransportControlView.TAG, "onScreenStateChanged, screen on: " + on);
		view.screenOn = on;
		view.setMarqueeEnabled(on);
		view.updateRunning();
		if (on) {
			// Logs on each screen-on whether the controls are visible.
			BelugaBoostAnalytics.trackEvent("music", "display", view.getVisibility() == View.VISIBLE ? "yes" : "no");
		}
	}

}
