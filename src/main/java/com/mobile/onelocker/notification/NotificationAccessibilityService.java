/*
 * Accessibility service used by AccessibilityNotificationController to collect notifications. Its
 * static helpers let the controller check whether the service is enabled and ask it, through a
 * startService intent, to rebuild its event filter from the selected packages. Once connected it
 * listens only for notification-state events from those packages. While the locker is enabled and
 * showing, it wraps each Notification carried by an event into NotificationData and adds it to the
 * manager with tracking.
 */
package com.mobile.onelocker.notification;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.mobile.app.AppContext;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;

public class NotificationAccessibilityService extends AccessibilityService {
    static final String TAG = NotificationAccessibilityService.class.getSimpleName();

    /**
     * onStartCommand matches this action to trigger updateServiceInfo.
     */
    private static final String ACTION_UPDATE_MONITOR_PACKAGES = "action.UPDATE_MONITOR_PACKAGES";

    private AccessibilityServiceInfo mServiceInfo;
    private BaseNotificationManager notificationManager;
    private boolean connected;

    /**
     * The intent is limited to this app's package; when it arrives, onStartCommand calls
     * updateServiceInfo, which does nothing until the service is connected.
     */
    static void requestMonitorPackagesUpdate() {
        final Context context = AppContext.getContext();
        context.startService(new Intent(ACTION_UPDATE_MONITOR_PACKAGES)
                .setPackage(context.getPackageName()));
    }

    static boolean isAccessibilityEnabled() {
        final Context context = AppContext.getContext();
        final String packageName = context.getPackageName();

        try {
            // Both checks must pass: the global switch must equal 1, and the enabled-services
            // string must contain this package name as a substring; a switch of 0, a null list or
            // a missing setting all give false.
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED) == 1)
            {
                final String enabledService = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (enabledService != null && enabledService.contains(packageName)) {
                    return true;
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }

        return false;
    }

    /**
     * Requests that arrive before onServiceConnected are dropped, and onServiceConnected then
     * applies the current set. The same info object is reused; the system delivers only
     * TYPE_NOTIFICATION_STATE_CHANGED events from the listed packages, at most one per 80 ms per
     * event type.
     */
    private void updateServiceInfo() {
        if (connected) {
            final AccessibilityServiceInfo info = mServiceInfo;
            info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
            info.packageNames = notificationManager.getSelectedPackages();
            info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
            info.notificationTimeout = 80;

            setServiceInfo(info);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Events are ignored unless the locker is enabled and currently showing, so notifications
        // posted while it is away are not collected here.
        if (!LockerSettings.isLockerEnabled()) {
            return;
        }

        final LockerViewController controller = LockerViewController.getInstance();
        if (!controller.isShowing()) {
            return;
        }

        final int eventType = event.getEventType();
        switch (eventType) {
            case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
                final Parcelable parcelableData = event.getParcelableData();
                // Events whose parcelable data is missing or is not a Notification are skipped.
                if (parcelableData instanceof Notification) {
                    final String packageName = event.getPackageName().toString();
                    final Notification notification = (Notification) parcelableData;
                    final NotificationData data = new NotificationData(this, packageName, notification);
                    notificationManager.addNotification(data, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Takes the singleton, the same object that sends the update requests.
        notificationManager = BaseNotificationManager.getInstance();
        mServiceInfo = new AccessibilityServiceInfo();
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected void onServiceConnected() {
        // connected is set first so the updateServiceInfo call right after it takes effect.
        connected = true;
        updateServiceInfo();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The framework's return value is passed back unchanged; the intent only decides whether
        // the filter is refreshed.
        final int ret = super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            if (ACTION_UPDATE_MONITOR_PACKAGES.equals(intent.getAction())) {
                updateServiceInfo();
            }
        }

        return ret;
    }
}
