/*
 * Notification backend that BaseNotificationManager creates below API 18 (JELLY_BEAN_MR2), working
 * through NotificationAccessibilityService. Each change to the selected-package set is followed by
 * a request that the service rebuild its package filter. Access counts as granted when that
 * service is enabled. While the locker is hidden, a TopTaskWatcher runs and its
 * NotificationTaskListener asks this class to clear the stored notification of each app that comes
 * to the front. Showing the locker stops the watcher.
 */
package com.mobile.onelocker.notification;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.monitor.task.TopTaskWatcher;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

import java.util.List;

public class AccessibilityNotificationController extends BaseNotificationManager {
    static final String TAG = AccessibilityNotificationController.class.getSimpleName();

    /**
     * Removals are posted to the main looper, so they run on the main thread whichever thread
     * calls scheduleClearNotification.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TopTaskWatcher taskWatcher;

    protected AccessibilityNotificationController() {
        // The listener keeps a reference back to this controller so it can call
        // scheduleClearNotification on each top-component change; 500 is the watcher's interval
        // argument.
        taskWatcher = new TopTaskWatcher("NotificationWatcher", 500, new NotificationTaskListener(this));
    }

    /**
     * The posted PackageRemovalTask removes whatever notification is stored for the component's
     * package, with fromDismiss false, so the event code is 1.
     */
    void scheduleClearNotification(ComponentName component) {
        mainHandler.post(new PackageRemovalTask(component));
    }

    @Override
    public final void onLockerHidden(ComponentName lastApp) {
        // With the locker disabled the watcher is never started, so onLockerShown's isRunning
        // check then finds nothing to stop.
        if (LockerSettings.isLockerEnabled()) {
            AppLogger.logDebugPersist(TAG, "onLockerHidden");

            // A null lastApp only skips the clear; the watcher still starts.
            if (lastApp != null) {
                // Clear the notification of the current app
                scheduleClearNotification(lastApp);
            }

            taskWatcher.start();
        }
    }

    @Override
    public final void addSelectedPackage(String packageName) {
        // After every change to the set, the service rebuilds its packageNames filter from
        // getSelectedPackages.
        super.addSelectedPackage(packageName);
        NotificationAccessibilityService.requestMonitorPackagesUpdate();
    }

    @Override
    public final void setSelectedPackages(List selectedPackages) {
        super.setSelectedPackages(selectedPackages);
        // The whole set is replaced before the refresh request, so the service's filter reflects
        // only the new list.
        NotificationAccessibilityService.requestMonitorPackagesUpdate();
    }

    @Override
    public final boolean isAccessGranted() {
        return NotificationAccessibilityService.isAccessibilityEnabled();
    }

    @Override
    public final void openAccessSettings() {
        final Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        WallpaperHelper.startActivitySafely(AppContext.getContext(), intent);
    }

    @Override
    public final void removeSelectedPackage(String packageName) {
        super.removeSelectedPackage(packageName);
        // Removing a package here also drops it from the service's event filter once the refresh
        // runs.
        NotificationAccessibilityService.requestMonitorPackagesUpdate();
    }

    @Override
    public final void onLockerShown() {
        // Stops only a running watcher, so a second show with the watcher already stopped neither
        // logs nor stops again.
        if (taskWatcher.isRunning()) {
            AppLogger.logDebugPersist(TAG, "onLockerShown");
            taskWatcher.stop();
        }
    }
}
