/*
 * This layer hosts the wallpaper settings view. createView inflates the view and registers its
 * listener, and onShow passes a picked wallpaper on to it. A screen-off receiver, held from onShow
 * until onHidden, closes the page. close tears down the view's listeners before it dismisses the
 * layer.
 */
package com.mobile.onelocker.layer.ui;

import android.view.LayoutInflater;
import android.view.View;

import com.mobile.app.AppContext;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.receiver.ScreenListener;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.wallpaper.WallpaperSettingsView;
import com.mobilelocker.onelocker.R;

/**
 * Layer 6: the wallpaper settings page. Keys go to the view through BaseLayer.dispatchKey, where
 * Back closes the page.
 */
public final class CustomLayer extends BaseLayer implements Layer, ScreenListener {

	private ScreenReceiver receiver;
	private WallpaperSettingsView settingsView;

	public CustomLayer(LayerManager manager) {
		super(manager);
	}

	@Override
	public final void onShow(Object params) {
		// The null check keeps repeated onShow calls from registering the receiver twice.
		if (receiver == null) {
			receiver = ScreenReceiver.register(AppContext.getInstance(), this);
		}
		// Null params, as on resume or when a layer above is removed, leave the page as it is.
		if (settingsView != null && params instanceof CustomLayerParams) {
			final CustomLayerParams layerParams = (CustomLayerParams) params;
			settingsView.onWallpaperPicked(layerParams.animate, layerParams.intent);
		}
	}

	@Override
	public final void onScreenChanged(boolean screenOn) {
		if (!screenOn) {
			// Turning the screen off closes the page without animation.
			close(false);
		}
	}

	@Override
	public final void close(boolean animate) {
		// close uses settingsView directly, so createView must have run before it.
		settingsView.hideView(animate);
		settingsView.releaseListener();
		settingsView.unregisterListener();
		// The layer is dismissed last, after the view has let go of its listeners.
		dismiss();
	}

	@Override
	public final void onHidden() {
		if (receiver != null) {
			// Clearing the field lets a later onShow register a fresh receiver.
			ScreenReceiver.unregister(AppContext.getInstance(), receiver);
			receiver = null;
		}
	}

	@Override
	protected final View createView() {
		final AppContext context = AppContext.getInstance();
		// The view is inflated with no parent. The layout's root must be a WallpaperSettingsView,
		// or the cast throws.
		settingsView = (WallpaperSettingsView) LayoutInflater.from(context).inflate(R.layout.layout_wallpaper_settings, null);
		settingsView.setLayer(this);
		// Registered once for each view created, and unregistered in close.
		settingsView.registerListener();
		return settingsView;
	}

}
