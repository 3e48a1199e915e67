/*
 * Popup menu with app-list, settings, wallpaper and notification buttons, each handing its action
 * to its own click listener class; each button's indicator shows only when PopupDispatcher reports
 * that feature enabled. A Bundle param places the menu vertically, touch-down on the root, any
 * key-down or screen off dismiss it, and every onHidden posts a PopupLayerHideEvent.
 */
package com.mobile.onelocker.layer.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobile.app.AppContext;
import com.mobile.onelocker.event.PopupLayerHideEvent;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.manager.LockerFeature;
import com.mobile.onelocker.manager.PopupDispatcher;
import com.mobile.onelocker.receiver.ScreenListener;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

public final class PopupLayer extends BaseLayer implements ScreenListener {

	private ScreenReceiver receiver;

	/**
	 * popupView is the inflated root, whose parent's height anchors the placement; popupContainer
	 * is the box onShow moves.
	 */
	private View popupView;
	private View popupContainer;

	private View appListButton;
	private View settingsButton;
	private View wallpaperButton;
	private View notificationButton;

	public PopupLayer(LayerManager manager) {
		super(manager);
	}

	@Override
	public final void onShow(Object params) {
		final AppContext context = AppContext.getInstance();

		if (receiver == null) {
			receiver = ScreenReceiver.register(context, this);
		}

		if (params instanceof Bundle) {
			// The bottom margin is the parent's height minus position_y, e.g. a 1920-pixel parent
			// and y 1500 give 420; this reads the parent's last measured height, so the root must
			// already be attached and measured.
			final int positionY = ((Bundle) params).getInt("position_y");
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupContainer.getLayoutParams();
			layoutParams.bottomMargin = ((View) popupView.getParent()).getMeasuredHeight() - positionY;
			popupContainer.setLayoutParams(layoutParams);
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
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Any key, not only back, closes the popup on key-down.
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
		// Posted on every onHidden, which includes another layer being shown over the popup, not
		// only its removal.
		EventBus.getDefault().post(new PopupLayerHideEvent());
	}

	@Override
	protected final View createView() {
		final AppContext context = AppContext.getInstance();
		popupView = LayoutInflater.from(context).inflate(R.layout.layout_popup, null);
		popupView.setOnTouchListener(new PopupTouchListener(this));

		appListButton = popupView.findViewById(R.id.custom);
		appListButton.setOnClickListener(new AppListClickListener(this));

		// Indicators are set only when the view is built; since PopupLayer isn't cached, each new
		// popup reads the current feature state.
		popupView.findViewById(R.id.custom_indicator).setVisibility(PopupDispatcher.getInstance().isEnabled(LockerFeature.POPUP_APPLIST) ? View.VISIBLE : View.GONE);

		settingsButton = popupView.findViewById(R.id.settings);
		settingsButton.setOnClickListener(new SettingsClickListener(this));

		popupView.findViewById(R.id.settings_indicator).setVisibility(PopupDispatcher.getInstance().isEnabled(LockerFeature.POPUP_SETTINGS) ? View.VISIBLE : View.GONE);

		wallpaperButton = popupView.findViewById(R.id.wallpaper_settings);
		wallpaperButton.setOnClickListener(new WallpaperClickListener(this));
		popupView.findViewById(R.id.wallpaper_settings_indicator).setVisibility(PopupDispatcher.getInstance().isEnabled(LockerFeature.POPUP_WALLPAPER) ? View.VISIBLE : View.GONE);

		notificationButton = popupView.findViewById(R.id.notification);
		notificationButton.setOnClickListener(new NotificationClickListener(this));
		popupView.findViewById(R.id.notification_indicator).setVisibility(PopupDispatcher.getInstance().isEnabled(LockerFeature.POPUP_NOTIFICATION) ? View.VISIBLE : View.GONE);

		popupContainer = popupView.findViewById(R.id.popup);
		return popupView;
	}

}
