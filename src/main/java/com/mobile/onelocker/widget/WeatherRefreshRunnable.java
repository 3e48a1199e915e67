package com.mobile.onelocker.widget;

final class WeatherRefreshRunnable implements Runnable {

	private WeatherPane pane;

	WeatherRefreshRunnable(WeatherPane weatherPane) {
		this.pane = weatherPane;
	}

	@Override
	public void run() {
		// Calls WeatherPane's static restart each time this runs.
		WeatherPane.restart();
	}
}
