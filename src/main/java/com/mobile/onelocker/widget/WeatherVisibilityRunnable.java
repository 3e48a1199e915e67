/*
 * Sets the weather pane's location warning and realtime temperature views from the current weather
 * settings, showing each as VISIBLE or removing it with GONE.
 */
package com.mobile.onelocker.widget;

import android.view.View;

import com.mobile.onelocker.weather.settings.RefreshType;
import com.mobile.onelocker.weather.settings.WeatherSettings;

/**
 * 根据天气设置更新提示和实时温度视图的可见性
 *
 */
final class WeatherVisibilityRunnable implements Runnable {

	private WeatherPane pane;

	WeatherVisibilityRunnable(WeatherPane weatherPane) {
		this.pane = weatherPane;
	}

	@Override
	public void run() {
		boolean needShowWarningInfo = WeatherSettings.getInstance().needShowLocationTip();
		pane.warningInfoView.setVisibility(needShowWarningInfo ? View.VISIBLE : View.GONE);
		// Only the realtime refresh type shows the temperature view; every other type hides it.
		boolean needShowRealtimeTemperatureView = (WeatherSettings.getInstance().getTempType() == RefreshType.realtime_type);
		pane.realtimeTemperatureView.setVisibility(needShowRealtimeTemperatureView ? View.VISIBLE : View.GONE);
	}
}
