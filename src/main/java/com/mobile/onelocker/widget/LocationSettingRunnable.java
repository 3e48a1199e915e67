/*
 * Runnable whose run only calls the static WeatherPane.openLocationSetting, holding the pane it
 * was built for.
 */
package com.mobile.onelocker.widget;

final class LocationSettingRunnable implements Runnable {

	private WeatherPane pane;

	LocationSettingRunnable(WeatherPane weatherPane) {
		this.pane = weatherPane;
	}

	@Override
	public void run() {
		// Opens the location settings each time this runs (after the unlock the pane asks for).
		WeatherPane.openLocationSetting();
	}
}
