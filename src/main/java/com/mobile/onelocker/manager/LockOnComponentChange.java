/*
 * Starts the lock screen with reason default whenever the foreground component switches. Both
 * components first go to a null-reporting helper, and the lock only starts when both are known and
 * the new top activity is not an image picker.
 */
package com.mobile.onelocker.manager;

import android.content.ComponentName;

import com.mobile.app.AppContext;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.monitor.task.ComponentChangeListener;
import com.mobile.onelocker.monitor.task.TopTaskWatcher;
import com.mobile.onelocker.receiver.PackageReceiver;

final class LockOnComponentChange implements ComponentChangeListener {
    @Override
    public final void onComponentChanged(ComponentName previousTopActivity, ComponentName topActivity) {
        TopTaskWatcher.reportNullComponents(previousTopActivity, topActivity);
        if (previousTopActivity != null && topActivity != null) {
            if (!PackageReceiver.isImagePicker(topActivity)) {
                LockActivity.startWithReason(AppContext.getContext(), "default");
            }
        }
    }
}
