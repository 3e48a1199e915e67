/*
 * Base for each stacked screen layer: it builds its view once on demand, sends keys to that view
 * unless overridden, and asks the manager to remove it on dismiss; the manager calls onShow and
 * onHidden as the layer gains or loses the top.
 */
package com.mobile.onelocker.layer;

import android.view.KeyEvent;
import android.view.View;

public abstract class BaseLayer {

	public final LayerManager manager;
	private View view;

	public BaseLayer(LayerManager manager) {
		this.manager = manager;
	}

	protected abstract View createView();

	protected boolean needsRootClickListener() {
		return true;
	}

	public boolean isModal() {
		return false;
	}

	/**
	 * Creates the view on first use and, if requested, lets its root consume clicks.
	 */
	public final View getView() {
		if (view == null) {
			view = createView();
			if (needsRootClickListener()) {
				view.setOnClickListener(new EmptyClickListener());
			}
		}
		return view;
	}

	public void dismiss() {
		manager.remove(this);
	}

	public abstract void onShow(Object params);

	public abstract void onHidden();

	public boolean dispatchKey(KeyEvent event) {
		return getView().dispatchKeyEvent(event);
	}

}
