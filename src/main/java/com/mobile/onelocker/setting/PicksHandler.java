/*
 * Runs SettingPicksActivity.loadApps on the shared query thread's looper rather than the main
 * thread, for any message it receives, while holding the activity only weakly.
 */
package com.mobile.onelocker.setting;

import android.os.Handler;
import android.os.Message;

import com.mobile.onelocker.monitor.QueryHandlerThread;

import java.lang.ref.WeakReference;

final class PicksHandler  extends Handler {

    private final WeakReference activityRef;

    PicksHandler(SettingPicksActivity activity) {
        super(QueryHandlerThread.getInstance().getLooper());
        activityRef = new WeakReference(activity);
    }

    public final void handleMessage(Message message) {
        SettingPicksActivity activity = (SettingPicksActivity) activityRef.get();
        // A collected activity turns the message into a no-op.
        if (activity != null)
            activity.loadApps();
    }
}
