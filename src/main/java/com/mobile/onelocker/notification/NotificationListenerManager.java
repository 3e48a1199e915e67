package com.mobile.onelocker.notification;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import com.mobile.app.AppContext;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

public final class NotificationListenerManager extends BaseNotificationManager {

    @Override
    protected final void cancelNotification(NotificationData item) {
        super.cancelNotification(item);

        if (item != null) {
            final Notification notification = item.getNotification();
            // The listener is null while the system has it unbound, though access is granted.
            if (notification != null && NotificationListener.isListenerEnabled()
                    && NotificationListener.getInstance() != null) {
                // From API 21 the system ignores the package/tag/id form for apps targeting 21+,
                // so the notification's key is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    NotificationListener.getInstance().cancelNotification(item.getNotificationKey());
                } else {
                    NotificationListener.getInstance().cancelNotification(item.getPackageName(),
                            item.getNotificationTag(), item.getNotificationId());
                }
            }
        }
    }

    @Override
    public final boolean isAccessGranted() {
        return NotificationListener.isListenerEnabled();
    }

    @Override
    public final void openAccessSettings() {
        final Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

        WallpaperHelper.startActivitySafely(AppContext.getContext(), intent);
    }
}
