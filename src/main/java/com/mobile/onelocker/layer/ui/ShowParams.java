/*
 * Immutable show argument for SettingsNotificationLayer saying whether to animate.
 */
package com.mobile.onelocker.layer.ui;

public final class ShowParams {

	public final boolean animate;

	public ShowParams(boolean animate) {
		this.animate = animate;
	}

	@Override
	public final String toString() {
		return "Params [animate=" + animate + "]";
	}

}
