/*
 * Posted by ApplyWallpaperTask after a successful apply, to refresh that task's view's adapter on
 * the UI thread.
 */
package com.mobile.onelocker.wallpaper;

/**
 * 刷新图片到ImageView中的Runnable
 */
final class RefreshThumbnailsRunnable implements Runnable {
	private ApplyWallpaperTask task;

	RefreshThumbnailsRunnable(ApplyWallpaperTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
        this.task.view.notifyAdapterChanged();
	}
}
