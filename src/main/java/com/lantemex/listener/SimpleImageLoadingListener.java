/*
 * Implements every image-loading callback as an empty method, so a subclass overrides only the
 * events it needs and ignores the rest.
 */
package com.lantemex.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * Not abstract, so an instance can also be passed directly as a listener that reacts to nothing.
 */
public class SimpleImageLoadingListener
  implements ImageLoadingListener
{
  public void onLoadingCancelled(String imageUri, View view)
  {
  }

  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom from, long loadSpeed)
  {
  }

  public void onLoadingFailed(String imageUri, View view, FailReason failReason, LoadedFrom from, long loadSpeed)
  {
  }

  public void onLoadingStarted(String imageUri, View view)
  {
  }
}
