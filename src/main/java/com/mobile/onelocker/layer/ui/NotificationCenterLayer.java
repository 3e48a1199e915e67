/*
 * Notification center overlay: it watches screen changes while on top and closes on screen off, on
 * back, or when its view reports the list emptied. Dismissing first asks the view to hide, then
 * removes the layer.
 */
package com.mobile.onelocker.layer.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.mobile.app.AppContext;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.receiver.ScreenListener;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.widget.Callback;
import com.mobile.onelocker.widget.NotificationCenterView;
import com.mobilelocker.onelocker.R;

public final class NotificationCenterLayer extends BaseLayer implements ScreenListener, Callback {

	private ScreenReceiver receiver;
	private NotificationCenterView notificationView;

	public NotificationCenterLayer(LayerManager manager) {
		super(manager);
	}

	@Override
	public final void dismiss() {
		if (notificationView != null) {
			notificationView.hide();
		}
		super.dismiss();
	}

	@Override
	public final void onShow(Object params) {
		if (receiver == null) {
			final AppContext context = AppContext.getInstance();
			receiver = ScreenReceiver.register(context, this);
		}

		// Only a Boolean shows the view: true passes 0 and false passes 1; the null from resume or
		// remove shows nothing.
		if (notificationView != null && params instanceof Boolean) {
			final boolean animated = (Boolean) params;
			notificationView.show(animated ? 0 : 1);
		}
	}

	/**
	 * The view calls this when its list has just been emptied (last item swiped away, or clear
	 * all): nothing is left to show, so the layer closes.
	 */
	@Override
	public final void onChanged() {
		dismiss();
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
			// Back notifies the view class, closes the layer and is consumed; every other key
			// returns false without reaching the view.
			NotificationCenterView.onBackKey();
			dismiss();
			return true;
		}
		return false;
	}

	@Override
	public final void onHidden() {
		// The receiver lives only while this is the top layer; the next onShow registers a new
		// one.
		if (receiver != null) {
			ScreenReceiver.unregister(AppContext.getInstance(), receiver);
			receiver = null;
		}
	}

	@Override
	protected final View createView() {
		final AppContext context = AppContext.getInstance();
		notificationView = (NotificationCenterView) LayoutInflater.from(context).inflate(R.layout.layout_notification_center, null);
		// The view reports back through onChanged.
		notificationView.setListener(this);
		return notificationView;
	}

}
