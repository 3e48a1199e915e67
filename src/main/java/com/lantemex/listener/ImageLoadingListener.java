/*
 * Declares the callbacks an image load reports to: start, success with the bitmap, failure with a
 * reason, or cancellation. Success and failure also carry where the image came from and a speed
 * value.
 */
package com.lantemex.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;

public abstract interface ImageLoadingListener {
	abstract void onLoadingStarted(String imageUri, View view);

	abstract void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage, LoadedFrom from, long loadSpeed);

	abstract void onLoadingFailed(String imageUri, View view,
			FailReason failReason, LoadedFrom from, long loadSpeed);

	abstract void onLoadingCancelled(String imageUri, View view);
}
