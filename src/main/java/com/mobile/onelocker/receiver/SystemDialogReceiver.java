/*
 * Registers a receiver for the close-system-dialogs broadcast and passes its reason extra to one
 * listener.
 */
package com.mobile.onelocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 系统对话框关闭监听
 *
 */
public class SystemDialogReceiver extends BroadcastReceiver {

    private final SystemDialogListener listener;

    private SystemDialogReceiver(SystemDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Registers on the application context with high priority and returns the receiver so the
     * caller holds a reference to it.
     */
    public static SystemDialogReceiver register(Context context, SystemDialogListener listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        SystemDialogReceiver receiver = new SystemDialogReceiver(listener);
        context.getApplicationContext().registerReceiver(receiver, filter);
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reason is null when the broadcast carries no such extra, and it is passed on
        // unchanged.
        String reason = intent.getStringExtra("reason");
        if (listener != null) {
            listener.onSystemDialogClosed(reason);
        }
    }
}
