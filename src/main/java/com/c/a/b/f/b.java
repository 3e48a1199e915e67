package com.c.a.b.f;

import android.view.View;

import com.lantemex.listener.ThumbnailsViewWrapper;
import com.mobile.onelocker.wallpaper.ThumbnailsView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * The wallpaper download's progress listener: the image loader's progress goes to the cell that
 * shows it, through ThumbnailsViewWrapper.
 */
public final class b implements ImageLoadingProgressListener {

    private final ThumbnailsViewWrapper wrapper;

    public b(ThumbnailsView thumbnailsView) {
        wrapper = new ThumbnailsViewWrapper(thumbnailsView);
    }

    public final void a(ThumbnailsView thumbnailsView) {
        wrapper.setThumbnailsView(thumbnailsView);
    }

    public final void a(int current, int total) {
        wrapper.setProgress(current, total);
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        a(current, total);
    }
}
