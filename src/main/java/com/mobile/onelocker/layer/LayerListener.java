/*
 * LayerManager reports stack additions, removals and reorders through these callbacks.
 */
package com.mobile.onelocker.layer;

public interface LayerListener {

	public void onLayerAdded(BaseLayer layer);

	public void onLayerRemoved(BaseLayer layer);

	public void onLayerReordered(BaseLayer layer);

}
