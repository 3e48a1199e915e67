/*
 * Notification listener service for API 18 and up. Between onCreate and onDestroy it stores its
 * live instance in a static field, so NotificationListenerManager can cancel system notifications
 * through it. It hands each posted or removed notification to the main thread as a
 * PostNotificationTask or RemoveNotificationTask. isListenerEnabled reports whether this package
 * appears in the system's enabled-listener setting.
 */
package com.mobile.onelocker.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.mobile.app.AppContext;

public class NotificationListener extends NotificationListenerService {
    static final String TAG = NotificationListener.class.getSimpleName();

    /**
     * Posting moves each change onto the main thread, where the accessibility path's removals also
     * run.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null before onCreate and after onDestroy; callers must check for null before using it.
     */
    private static volatile NotificationListener mInstance;

    private static synchronized void setInstance(NotificationListener instance) {
        NotificationListener.mInstance = instance;
    }

    public static synchronized boolean isListenerEnabled() {
        final Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }

        // Substring check, so any listed component of this package counts; a missing setting or
        // context gives false.
        final String listeners = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        return (listeners != null && listeners.contains(context.getPackageName()));
    }

    public static synchronized NotificationListener getInstance() {
        return NotificationListener.mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setInstance(this);
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so callers stop using the instance while it shuts down.
        setInstance(null);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        mMainHandler.post(new PostNotificationTask(this, sbn));
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        mMainHandler.post(new RemoveNotificationTask(sbn));
    }
}
