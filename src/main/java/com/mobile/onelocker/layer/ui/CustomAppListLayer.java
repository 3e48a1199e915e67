/*
 * Custom app list overlay, built from an item list when its view is first requested. On the first
 * build with the guide flag set, it clears the flag and posts AppListReadyTask to open the picker;
 * otherwise the list animates in on the first onShow. It closes on screen off and animates out on
 * dismiss.
 */
package com.mobile.onelocker.layer.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.mobile.app.AppContext;
import com.mobile.onelocker.custom_applist.CustomAppListView;
import com.mobile.onelocker.slidelist.ManualSlideListFactory;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.manager.SlideMode;
import com.mobile.onelocker.monitor.applist.CustomAppMonitor;
import com.mobile.onelocker.receiver.ScreenListener;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;

public final class CustomAppListLayer extends BaseLayer implements ScreenListener {

	/**
	 * Package-private so AppListReadyTask can read its grids.
	 */
	CustomAppListView listView;
	private ScreenReceiver receiver;
	/**
	 * Set once the list has animated in or the guide was started, so animateIn runs at most once
	 * per instance.
	 */
	private boolean scrolled = false;

	public CustomAppListLayer(LayerManager manager) {
		super(manager);
	}

	@Override
	public final void dismiss() {
		// Null until createView has run.
		if (listView != null) {
			listView.animateOut();
		}
		super.dismiss();
	}

	@Override
	public final void onShow(Object params) {
		if (receiver == null) {
			final AppContext context = AppContext.getInstance();
			receiver = ScreenReceiver.register(context, this);
		}

		if (!LockerSettings.shouldShowAppListGuide() && listView != null && !scrolled) {
			listView.animateIn();
			scrolled = true;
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
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The list decides whether back is consumed; other keys return false.
			return listView.handleBack();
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
		AppContext context = AppContext.getInstance();
		listView = (CustomAppListView) LayoutInflater.from(context).inflate(R.layout.layout_custom_applist, null);

		final ArrayList items;
		// In custom slide mode items come from CustomAppMonitor, otherwise from the locker's app
		// layout; the pick list is the unhidden subset of the same items.
		if (SlideManager.getInstance().getSlideMode() == SlideMode.CUSTOM) {
			items = ManualSlideListFactory.createAppItems(CustomAppMonitor.getInstance().getAppList());
		} else {
			items = WallpaperHelper.encodeItems(WallpaperHelper.collectItems(LockerViewController.getInstance().getAppLayout().getPages()));
		}

		listView.setShowItems(items);
		listView.setPickItems(ManualSlideListFactory.getUnhiddenItems(items));

		// Clearing the flag here means only the first build that sees it starts the guide;
		// scrolled is set so onShow won't animate the list in under it.
		if (LockerSettings.shouldShowAppListGuide()) {
			LockerSettings.dismissAppListGuide();
			// Posted rather than run now, so the check on the grid's children happens after this
			// view is returned and set up.
			listView.post(new AppListReadyTask(this));
			scrolled = true;
		}

		listView.setListener(this);
		return listView;
	}

}
