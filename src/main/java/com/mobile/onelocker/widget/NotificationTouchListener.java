/*
 * Forwards each touch on the view it is attached to onward to the LatestNotificationView's
 * receiver, if there is one.
 */
package com.mobile.onelocker.widget;

import android.view.MotionEvent;
import android.view.View;

final class NotificationTouchListener implements View.OnTouchListener {
    private LatestNotificationView view;

    NotificationTouchListener(LatestNotificationView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Without a receiver, false is returned and the touch is left to the view's normal
        // handling.
        if (view.receiver != null) {
            return view.receiver.onTouch(v, event);
        } else {
            return false;
        }
    }
}
