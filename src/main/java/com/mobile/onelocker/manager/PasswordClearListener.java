/*
 * Reacts to foreground component changes for a LockerViewController, reading and writing its call
 * and password-clearing state. When a call is ringing or active, it sets hideOnCall and stops the
 * clear-password watcher. When the phone is idle, clearing is pending and the user has just left
 * the system Settings package, it relaunches LockActivity with the reason clear_password.
 */
package com.mobile.onelocker.manager;

import android.content.ComponentName;
import android.telephony.TelephonyManager;

import com.mobile.app.AppContext;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.monitor.task.ComponentChangeListener;
import com.mobile.onelocker.monitor.task.TopTaskWatcher;

final class PasswordClearListener
        implements ComponentChangeListener {

    private LockerViewController controller;

    PasswordClearListener(LockerViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onComponentChanged(ComponentName oldComponent, ComponentName newComponent) {
        TopTaskWatcher.reportNullComponents(oldComponent, newComponent);
        // A change with a null side is only passed to reportNullComponents and is otherwise
        // ignored.
        if (oldComponent != null && newComponent != null) {
            boolean idle;

            // Any ringing or active call counts as in-call.
            if (controller.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                idle = true;
            } else {
                idle = false;
            }
            if (!idle) {
                controller.hideOnCall = true;
                controller.clearPasswordWatcher.stop();
            } else if (controller.clearPasswordPending && oldComponent.getPackageName().equals("com.android.settings") && !newComponent.getPackageName().equals("com.android.settings")) {
                LockActivity.startWithReason(AppContext.getContext(), "clear_password");
            }
        }
    }
}
