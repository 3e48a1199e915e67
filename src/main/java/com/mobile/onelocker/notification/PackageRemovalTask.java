/*
 * Runnable posted by AccessibilityNotificationController; it removes the stored notification for
 * the component's package with fromDismiss false, so the event code is 1.
 */
package com.mobile.onelocker.notification;

import android.content.ComponentName;

final class PackageRemovalTask implements Runnable {
    private ComponentName component;

    PackageRemovalTask(ComponentName component) {
        this.component = component;
    }

    @Override
    public final void run() {
        BaseNotificationManager.getInstance().removeNotificationByPackage(component.getPackageName(),
                false);
    }
}
