/*
 * Closes the popup on the first touch-down reaching its root view, recording a behaviour step
 * first, and consumes that event; other actions return false.
 */
package com.mobile.onelocker.layer.ui;

import android.view.MotionEvent;
import android.view.View;

import com.mobile.onelocker.track.BehaviorTracker;

final class PopupTouchListener implements View.OnTouchListener {

	private PopupLayer popupLayer;

	PopupTouchListener(PopupLayer popupLayer) {
		this.popupLayer = popupLayer;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			BehaviorTracker.getInstance().appendStep(18);
			popupLayer.dismiss();
			return true;
		}
		return false;
	}

}
