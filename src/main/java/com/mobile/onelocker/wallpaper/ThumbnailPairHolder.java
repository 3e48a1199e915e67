/*
 * View holder for one adapter row, looked up once per inflated row and kept in the row view's tag.
 */
package com.mobile.onelocker.wallpaper;

import android.view.View;

import com.mobilelocker.onelocker.R;

/**
 * 包裹在WallpaperAdapter的试图缓存
 */
final class ThumbnailPairHolder {
	/**
	 * Shows the row's even-index item.
	 */
	ThumbnailsView left;
	/**
	 * 配对对应的视图图片
	 */
	ThumbnailsView right;

	ThumbnailPairHolder(View parent) {
		this.left = (ThumbnailsView) parent
				.findViewById(R.id.imageview_left);
		this.right = (ThumbnailsView) parent
				.findViewById(R.id.imageview_right);
	}
}
