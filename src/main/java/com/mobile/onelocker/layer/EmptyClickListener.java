/*
 * Does nothing on click; it only makes a layer's root clickable.
 */
package com.mobile.onelocker.layer;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View view) {
	}

}
