/*
 * Settings notification overlay that watches screen changes while on top and shows its view on
 * every onShow. dismissAnimated hides the view, animated or not, before removing the layer; screen
 * off uses it without animation.
 */
package com.mobile.onelocker.layer.ui;

import android.view.LayoutInflater;
import android.view.View;

import com.mobile.app.AppContext;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.receiver.ScreenListener;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.widget.SettingsNotificationView;
import com.mobilelocker.onelocker.R;

public final class SettingsNotificationLayer extends BaseLayer implements ScreenListener {

	private ScreenReceiver receiver;
	private SettingsNotificationView settingsView;

	public SettingsNotificationLayer(LayerManager manager) {
		super(manager);
	}

	@Override
	public final void onShow(Object params) {
		if (receiver == null) {
			final AppContext context = AppContext.getInstance();
			receiver = ScreenReceiver.register(context, this);
		}
		if (settingsView != null) {
			// Animation follows ShowParams.animate; any other param, including the null from
			// resume or remove, shows without it.
			if (params instanceof ShowParams) {
				final ShowParams p = (ShowParams) params;
				settingsView.show(p.animate);
			} else {
				settingsView.show(false);
			}
		}
	}

	@Override
	public final void onScreenChanged(boolean screenOn) {
		if (!screenOn) {
			dismissAnimated(false);
		}
	}

	public final void dismissAnimated(boolean animated) {
		if (settingsView != null) {
			settingsView.hide(animated);
		}
		// Removal calls onHidden only if this layer was on top, and onHidden is what releases the
		// receiver.
		dismiss();
	}

	@Override
	public final void onHidden() {
		if (receiver != null) {
			ScreenReceiver.unregister(AppContext.getInstance(), receiver);
			receiver = null;
		}
	}

	@Override
	protected final View createView() {
		final AppContext context = AppContext.getInstance();
		settingsView = (SettingsNotificationView) LayoutInflater.from(context).inflate(R.layout.layout_settings_notification, null);
		settingsView.setController(this);
		return settingsView;
	}

}
