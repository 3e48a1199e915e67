package com.lantemex.listener;

import com.mobile.onelocker.wallpaper.ThumbnailsView;

public final class ThumbnailsViewWrapper
{
  private ThumbnailsView thumbnailsView;

  public ThumbnailsViewWrapper(ThumbnailsView thumbnailsView)
  {
    this.thumbnailsView = thumbnailsView;
  }

  public final void setProgress(int current, int total)
  {
    if (this.thumbnailsView != null)
      this.thumbnailsView.setProgress(current, total);
  }

  public final void setThumbnailsView(ThumbnailsView thumbnailsView)
  {
    this.thumbnailsView = thumbnailsView;
  }
}
