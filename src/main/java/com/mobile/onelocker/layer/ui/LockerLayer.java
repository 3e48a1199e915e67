/*
 * Root layer holding the locker view; being modal, one instance is cached, and popToRoot stops
 * when it reaches the top. Each onShow refreshes SlideManager.
 */
package com.mobile.onelocker.layer.ui;

import android.view.KeyEvent;
import android.view.View;

import com.mobile.app.AppContext;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.widget.LockerView;

public final class LockerLayer extends BaseLayer {

	private LockerView lockerView;

	public LockerLayer(LayerManager manager) {
		super(manager);
	}

	@Override
	public final void onShow(Object params) {
		SlideManager.getInstance().refresh();
	}

	@Override
	public final void onHidden() {
		// NO-OP
	}

	@Override
	public final boolean dispatchKey(KeyEvent event) {
		// Returns false until createView has built the locker view; afterwards keys go straight to
		// it.
		return lockerView != null && lockerView.dispatchKeyEvent(event);
	}

	@Override
	public final boolean isModal() {
		// Modal, so getLayer caches it.
		return true;
	}

	@Override
	protected final View createView() {
		lockerView = new LockerView(AppContext.getInstance(), this.manager);
		return lockerView;
	}

}
