/*
 * An immutable pair handed to CustomLayer.onShow. Both fields are final and set once by the
 * constructor.
 */
package com.mobile.onelocker.layer.ui;

import android.content.Intent;

/**
 * onShow params for CustomLayer: whether to animate the page in, and the result of the local image
 * pick (null when the page is just opened).
 */
public final class CustomLayerParams {

	public final boolean animate;
	public final Intent intent;

	public CustomLayerParams(boolean animate, Intent intent) {
		this.animate = animate;
		this.intent = intent;
	}

}
