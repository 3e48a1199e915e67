/*
 * Forwards the image loader's download progress counts to a ThumbnailsView, whose reference can
 * later be replaced or cleared with null.
 */
package com.lantemex.listener;

import android.view.View;

import com.mobile.onelocker.wallpaper.ThumbnailsView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * The wallpaper download's progress listener: the image loader's progress goes to the cell that
 * shows it.
 */
public final class ThumbnailsViewWrapper
  implements ImageLoadingProgressListener
{
  private ThumbnailsView thumbnailsView;

  public ThumbnailsViewWrapper(ThumbnailsView thumbnailsView)
  {
    this.thumbnailsView = thumbnailsView;
  }

  public final void setProgress(int current, int total)
  {
    // A null view, from the constructor or setThumbnailsView, turns every progress update into a
    // no-op.
    if (this.thumbnailsView != null)
      this.thumbnailsView.setProgress(current, total);
  }

  public final void setThumbnailsView(ThumbnailsView thumbnailsView)
  {
    this.thumbnailsView = thumbnailsView;
  }

  public void onProgressUpdate(String imageUri, View view, int current, int total)
  {
    // The imageUri and view arguments are ignored; only the counts are passed on.
    setProgress(current, total);
  }
}
