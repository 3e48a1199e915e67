package com.mobile.onelocker.wallpaper;

public final class CancellableImageRequest extends com.c.a.b.e.c {

    private boolean cancelled;

    public CancellableImageRequest( String uri, com.c.a.b.a.f size, com.c.a.b.a.i scaleType ) {
        super(uri, size, scaleType);
    }

    /**
     * Cancellation is one-way; b() returns true from then on.
     */
    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final boolean b() {
        return cancelled;
    }
}
