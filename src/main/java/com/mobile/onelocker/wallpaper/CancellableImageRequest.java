/*
 * A view-less Universal Image Loader target that can be abandoned: once cancel is called,
 * isCollected reports true, and the loader's collected check then treats the target as gone.
 */
package com.mobile.onelocker.wallpaper;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

public final class CancellableImageRequest extends NonViewAware {

    private boolean cancelled;

    public CancellableImageRequest( String uri, ImageSize size, ViewScaleType scaleType ) {
        super(uri, size, scaleType);
    }

    /**
     * Cancellation is one-way; isCollected() returns true from then on.
     */
    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final boolean isCollected() {
        return cancelled;
    }
}
