/*
 * Handles only message 0 and ignores every other what value. The counter and the time are stored
 * in LockerSettings, so the reset is seen by whatever records the next attempt.
 */
package com.mobile.onelocker.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.log.AppLogger;

import java.lang.ref.WeakReference;

/**
 * Message 0 arrives 10 s after the last wallpaper change attempt (see
 * WallpaperController.recordRefreshAttempt), so the burst of quick changes is over: its count is
 * logged and the count and time are reset for the next burst.
 */
final class WallpaperChangeHandler extends Handler {

    /**
     * Weak, so a queued message does not keep the controller alive.
     */
    private final WeakReference controllerRef;

    WallpaperChangeHandler(WallpaperController controller) {
        // Attempts are recorded from background tasks, so the handler runs on the main looper.
        super(Looper.getMainLooper());
        controllerRef = new WeakReference(controller);
    }

    @Override
    public final void handleMessage(Message message) {
        // If the controller has been collected, the message is dropped and the stored counter and
        // time are left as they are.
        if (message.what == 0 && controllerRef.get() != null) {
            AppLogger.logDebugPersist("WallpaperController", "wallpaper changed " + LockerSettings.getChangeNum() + " times in a row");
            LockerSettings.setChangeNum(0);
            LockerSettings.setChangeTime(0L);
        }
    }
}
