/*
 * Handles the popup's wallpaper button: it opens the wallpaper page, clears the button's badge,
 * and then dismisses the popup.
 */
package com.mobile.onelocker.layer.ui;

import android.view.View;

import com.mobile.onelocker.manager.LockerFeature;
import com.mobile.onelocker.manager.PopupDispatcher;

final class WallpaperClickListener implements View.OnClickListener {

	private PopupLayer popupLayer;

	WallpaperClickListener(PopupLayer popupLayer) {
		this.popupLayer = popupLayer;
	}

	@Override
	public final void onClick(View view) {
		// Type 6 is the wallpaper settings page; no picked image, so it only opens, animated.
		popupLayer.manager.show(6, new CustomLayerParams(true, null));
		PopupDispatcher.getInstance().dismiss(LockerFeature.POPUP_WALLPAPER);
		// The popup dismisses itself only after the page has been asked to show.
		popupLayer.dismiss();
	}

}
