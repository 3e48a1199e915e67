/*
 * Guide overlay over the custom app list: AppListReadyTask passes the grids it works on, and the
 * layer closes on any key-down or when the screen turns off.
 */
package com.mobile.onelocker.layer.ui;

import android.view.KeyEvent;
import android.view.View;

import com.mobile.app.AppContext;
import com.mobile.onelocker.custom_applist.PickAppGridView;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.receiver.ScreenListener;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.widget.AppListGuideLayer;
import com.mobile.onelocker.widget.AppShowGridView;

import java.util.Map;

public final class AppPickerLayer extends BaseLayer implements ScreenListener {

	private ScreenReceiver receiver;
	private AppListGuideLayer appGrid;

	public AppPickerLayer(LayerManager manager) {
		super(manager);
	}

	@Override
	public final void onShow(Object params) {
		// Registered on each showing and released in onHidden, so screen events arrive only while
		// this is the top layer.
		if (receiver == null) {
			receiver = ScreenReceiver.register(AppContext.getInstance(), this);
		}

		// Only a Map configures the guide; the null passed on resume or remove leaves it
		// unchanged.
		if (params instanceof Map) {
			@SuppressWarnings("unchecked")
			final Map<String, View> views = (Map<String, View>) params;
			appGrid.setGridView((AppShowGridView) views.get("app_show_view"));
			appGrid.showGuide((PickAppGridView) views.get("app_pick_view"));
		}
	}

	@Override
	public final void onScreenChanged(boolean screenOn) {
		if (!screenOn) {
			dismiss();
		}
	}

	@Override
	public final boolean dispatchKey(KeyEvent event) {
		// Any key, not just back, closes the guide on key-down and is consumed; the matching up
		// event returns false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			appGrid.trackBack();
			dismiss();
			return true;
		}
		return false;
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
		appGrid = new AppListGuideLayer(AppContext.getInstance(), this);
		return appGrid;
	}

}
