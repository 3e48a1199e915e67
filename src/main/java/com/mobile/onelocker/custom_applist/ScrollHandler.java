/*
 * Fires the delayed long click for a ScrollTouchListener: any message it handles makes the
 * listener's view perform a long click, but only while the listener is still reachable and its
 * view is still attached. The weak reference keeps a pending message from holding the listener
 * alive.
 */
package com.mobile.onelocker.custom_applist;

import android.os.Handler;
import android.os.Message;

import com.mobile.log.AppLogger;

import java.lang.ref.WeakReference;

final class ScrollHandler extends Handler {

    final static int MESSAGE_LONG_CLICK = 0x01;

    private final WeakReference listenerRef;


    ScrollHandler(ScrollTouchListener owner) {
        this.listenerRef = new WeakReference(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        AppLogger.logInfoPersist("Slide", "[ScrollTouchListener][handleMessage]");
        ScrollTouchListener listener = (ScrollTouchListener) listenerRef.get();

        if (listener != null && !listener.isViewGone()) {

            AppLogger.logInfoPersist("Slide", "[ScrollTouchListener][handleMessage] long click");

            listener.getView().performLongClick();
        }
    }
}
