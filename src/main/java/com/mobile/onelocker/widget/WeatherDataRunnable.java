/*
 * When run, passes the city and weather carried by a weather change event to
 * WeatherPane.updateWeatherInfo for the given pane.
 */
package com.mobile.onelocker.widget;

import com.mobile.onelocker.event.WeatherDataChangedEvent;

/**
 * 定义天气有变化时的刷新行为
 *
 */
final class WeatherDataRunnable implements Runnable {

	private WeatherPane pane;
	private WeatherDataChangedEvent event;

	WeatherDataRunnable(WeatherPane weatherPane, WeatherDataChangedEvent weatherEvent) {
		this.pane = weatherPane;
		this.event = weatherEvent;
	}

	@Override
	public void run() {
		WeatherPane.updateWeatherInfo(pane, event.mWoeidCity, event.mWeather);
	}
}
