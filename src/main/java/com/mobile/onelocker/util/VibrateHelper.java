/*
 * Process-wide singleton that holds the system Vibrator and listens on the default EventBus. A
 * non-empty ScheduleVibrateEvent starts a VibrateTimer when none is active, and a non-empty
 * CancelVibrateEvent cancels the active one. pulse vibrates for 30 ms and clears the active timer
 * reference, so the next schedule event can start a new timer.
 */
package com.mobile.onelocker.util;

import android.os.Vibrator;

import com.mobile.app.AppContext;
import com.mobile.onelocker.event.CancelVibrateEvent;
import com.mobile.onelocker.event.ScheduleVibrateEvent;

import de.greenrobot.event.EventBus;

/**
 * Vibrator Helper class
 */
public class VibrateHelper {
    private static final VibrateHelper INSTANCE = new VibrateHelper();

    private Vibrator vibrator;

    private VibrateTimer activeTask;

    private VibrateHelper() {
        vibrator = (Vibrator)AppContext.getInstance().getSystemService(android.content.Context.VIBRATOR_SERVICE);
        // The eagerly created instance registers here once, so it receives both event types for as
        // long as it stays registered.
        EventBus.getDefault().register(this);
    }

    public static VibrateHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Each pulse only vibrates for 30ms
     */
    public final void pulse() {
        vibrator.vibrate(30);
        activeTask = null;
    }

    public void onEvent(CancelVibrateEvent event) {
        if(!event.isEmpty() && activeTask != null) {
            activeTask.cancel();
            activeTask = null;
        }
    }

    public void onEvent(ScheduleVibrateEvent event) {
        if(!event.isEmpty() && activeTask == null) {
            activeTask = new VibrateTimer();
            activeTask.start();
        }
    }
}
