/*
 * Keeps a stack of layers whose top gets keys and lifecycle calls, building layers through
 * LayerFactory and reusing modal ones by type. show and remove hide the old top and show the new
 * one, but onShow waits for resume, and popToRoot turns that off again.
 */
package com.mobile.onelocker.layer;

import android.util.SparseArray;
import android.view.KeyEvent;

import com.mobile.onelocker.layer.ui.LockerLayer;

import java.util.ArrayList;

public final class LayerManager {

	private final LayerFactory factory;
	private final LayerListener listener;

	/** 界面堆栈 */
	private final ArrayList stack = new ArrayList();
	/** 界面缓存 */
	private final SparseArray cache = new SparseArray();

	private boolean resumed = false;

	public LayerManager(LayerListener listener) {
		this.listener = listener;
		factory = new LayerFactory(this);
	}

	private BaseLayer peekTop() {
		return stack.isEmpty() ? null : (BaseLayer) stack.get(stack.size() - 1);
	}

	public final BaseLayer getLayer(int layer) {
		// Only modal layers are cached, so each call for any other type returns a new instance.
		BaseLayer result = (BaseLayer) cache.get(layer);
		if (result == null) {
			result = factory.create(layer);
			if (result.isModal()) {
				cache.put(layer, result);
			}
		}
		return result;
	}

	public final void popToRoot() {
		// Cleared first, so the LockerLayer left on top gets no onShow while layers above it are
		// removed.
		resumed = false;

		for (BaseLayer layerView = peekTop(); !(layerView instanceof LockerLayer); layerView = peekTop()) {
			remove(layerView);
		}
	}

	public final void show(int layer, Object params) {
		final BaseLayer newTop = getLayer(layer);

		final BaseLayer oldTop = peekTop();
		// Re-showing the current top does nothing and drops params.
		if (newTop == oldTop)
			return;

		if (oldTop != null) {
			oldTop.onHidden();
		}

		// A layer already in the stack moves to the top and is reported as reordered; a new one is
		// reported before it's pushed.
		if (stack.contains(newTop)) {
			stack.remove(newTop);
			stack.add(newTop);
			listener.onLayerReordered(newTop);
		} else {
			listener.onLayerAdded(newTop);
			stack.add(newTop);
		}

		if (resumed) {
			newTop.onShow(params);
		}
	}

	final void remove(BaseLayer layer) {
		final BaseLayer oldTop = peekTop();

		if (layer.equals(oldTop)) {
			layer.onHidden();
		}

		stack.remove(layer);
		listener.onLayerRemoved(layer);

		final BaseLayer newTop = peekTop();

		if (resumed && newTop != null && !newTop.equals(oldTop)) {
			newTop.onShow(null);
		}
	}

	public final boolean dispatchKey(KeyEvent event) {
		final BaseLayer top = peekTop();
		return top != null && top.dispatchKey(event);
	}

	public final void resume() {
		resumed = true;
		final BaseLayer top = peekTop();
		if (top != null) {
			top.onShow(null);
		}
	}

	public final void showLayer(int type) {
		show(type, null);
	}

}
