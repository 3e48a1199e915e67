/*
 * Forwards screen-on and screen-off broadcasts to one listener as true or false.
 */
package com.mobile.onelocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mobile.log.AppLogger;

/**
 * 屏幕监听
 *
 */
public class ScreenReceiver extends BroadcastReceiver {

    private ScreenListener listener;

    private ScreenReceiver(ScreenListener listener) {
        this.listener = listener;
    }

    /**
     * Registers on the application context with high priority and returns the receiver, which the
     * caller keeps and later passes to unregister; the listener is set only here and never
     * changes.
     */
    public static ScreenReceiver register(Context context, ScreenListener listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        ScreenReceiver receiver = new ScreenReceiver(listener);
        context.getApplicationContext().registerReceiver(receiver, filter);
        return receiver;
    }

    /**
     * Unregisters from the application context, matching register; passing a receiver that is not
     * registered makes Android throw IllegalArgumentException.
     */
    public static void unregister(Context context, ScreenReceiver receiver) {
        context.getApplicationContext().unregisterReceiver(receiver);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener every broadcast is ignored, and actions other than screen on and
        // off never reach the listener.
        if (listener != null) {
            String action = intent.getAction();
            AppLogger.logDebugPersist("ScreenReceiver", "receive " + action);
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenChanged(true);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenChanged(false);
            }
        }
    }

}
