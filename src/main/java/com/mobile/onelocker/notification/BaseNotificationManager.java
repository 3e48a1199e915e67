/*
 * Holds the in-memory store of notifications shown on the locker, at most one per package, and
 * filters incoming ones by an enabled preference and a selected-package set loaded from
 * CustomAppDB. A static initializer builds the only instance, NotificationListenerManager from API
 * 18 and AccessibilityNotificationController below it, and getInstance returns it. Each add,
 * removal or clear posts a NotificationDataEvent on the default EventBus: code 0 for an add, 1 for
 * a plain removal or a clear, 2 for a dismissal. getNotifications returns a copy sorted newest
 * first. Subclasses supply the access check, the settings screen, the locker shown/hidden hooks
 * and cancelling.
 */
package com.mobile.onelocker.notification;

import android.app.Notification;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.event.NotificationDataEvent;
import com.mobile.onelocker.monitor.calllog.CallLogManager;
import com.mobile.onelocker.track.EventSender;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseNotificationManager {
    private static final String TAG = BaseNotificationManager.class.getSimpleName();

    /**
     * Packages whose ongoing notifications are still accepted by addNotification.
     */
    private static final Set<String> alwaysAllowedPackages = new HashSet<String>();
    static {
        alwaysAllowedPackages.add("com.tencent.mobileqq");
        alwaysAllowedPackages.add("com.tencent.mobileqqi");
    }

    /**
     * Set once by the static block below, so the constructor's work (reading CustomAppDB,
     * registering the call-log listener) runs the first time this class is initialized.
     */
    private static final BaseNotificationManager instance;

    /**
     * Constructs a {@link BaseNotificationManager} instance based on the API
     * level.
     */
    static {
        // For example, SDK_INT 18 or higher yields NotificationListenerManager and SDK_INT 16
        // yields AccessibilityNotificationController.
        boolean isJellyBeanOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        instance = isJellyBeanOrAbove ? new NotificationListenerManager()
                : new AccessibilityNotificationController();

        AppLogger.logVerbosePersist(TAG, "API level: " + Build.VERSION.SDK_INT
                + ", instance is " + instance.getClass().getSimpleName());
    }

    private Comparator comparator;
    /**
     * Keyed by package name, so a new notification from a package replaces the one stored for it.
     */
    private Map notifications;
    private Set selectedPackages;
    private EventBus eventBus;
    private SharedPreferences preferences;

    private MissedCallNotifier missedCallListener;

    protected BaseNotificationManager() {
        comparator = new NotificationTimeComparator();
        notifications = new HashMap();
        // The apps chosen to post to the locker, as saved by the notification settings.
        selectedPackages = new HashSet(CustomAppDB.getSelectedApps());
        eventBus = EventBus.getDefault();
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());

        // The notifier calls back into this manager through addNotification and
        // removeNotificationByPackage when the call log changes.
        missedCallListener = new MissedCallNotifier(this);
        CallLogManager.getInstance(AppContext.getContext()).addListener(missedCallListener);
    }

    public static BaseNotificationManager getInstance() {
        return instance;
    }

    public void onLockerHidden(ComponentName lastApp) {
    }

    /**
     * The base version only lets the item react through onDismissed; NotificationListenerManager
     * also cancels the system notification.
     */
    protected void cancelNotification(NotificationData item) {
        if (item != null) {
            item.onDismissed();
        }
    }

    public void addSelectedPackage(String pkg) {
        selectedPackages.add(pkg);
    }

    /**
     * An empty list empties the set, after which addNotification rejects every package.
     */
    public void setSelectedPackages(List packages) {
        selectedPackages.clear();
        selectedPackages.addAll(packages);
    }

    final public void setNotificationEnabled(boolean enabled) {
        // Uses the same key that isNotificationEnabled reads; apply writes to disk in the
        // background but the in-memory value changes at once.
        preferences.edit().putBoolean("pref_key_enable_notification", enabled).apply();
    }

    /**
     * Check if the access granted to use notification manager. Each
     * implementation has its own way to determine that.
     */
    public abstract boolean isAccessGranted();

    /**
     * Open the system settings screen where the user can grant or revoke the
     * access of the notification manager.
     */
    public abstract void openAccessSettings();

    /**
     * Cancel a notification, and remove it from the manager.
     */
    final public void dismissNotification(NotificationData notification) {
        // Only the package name is used, so this removes whatever notification is currently stored
        // for that package.
        removeNotificationByPackage(notification.getPackageName(), true);
    }

    /**
     * When nothing is stored for the package, this posts no event and cancels nothing; otherwise
     * the entry leaves the map before the event, so subscribers calling getNotifications no longer
     * see it.
     */
    final public void removeNotificationByPackage(String packageName, boolean fromDismiss) {
        if (notifications.containsKey(packageName)) {
            final NotificationData notification = (NotificationData) notifications
                    .remove(packageName);

            eventBus.post(new NotificationDataEvent(fromDismiss ? 2 : 1));

            cancelNotification(notification);
        }
    }

    public void removeSelectedPackage(String pkg) {
        selectedPackages.remove(pkg);
    }

    final public void cancelPackageNotification(String packageName) {
        removeNotificationByPackage(packageName, true);
    }

    /**
     * For example, a notification with FLAG_ONGOING_EVENT from a selected package outside
     * alwaysAllowedPackages is dropped without an event; trackEvent only controls the analytics
     * call.
     */
    final public void addNotification(NotificationData notification, boolean trackEvent) {
        boolean ignored = true;
        // A null notification, or notifications switched off, leaves ignored true, so nothing is
        // stored or posted.
        if (isNotificationEnabled() && notification != null) {
            final String packageName = notification.getPackageName();
            // A notification is kept only if notifications are enabled and its package is in the
            // selected set. It must also not be ongoing, unless its package is always allowed.
            if (isPackageSelected(packageName) && ((notification.getFlags()
                    & Notification.FLAG_ONGOING_EVENT) == 0 || alwaysAllowedPackages.contains(packageName))) {
                ignored = false;
            }
        }

        if (!ignored) {
            final String packageName = notification.getPackageName();
            if (trackEvent) {
                EventSender.trackEvent("notification", "send_from", packageName);
            }

            notifications.put(packageName, notification);
            eventBus.post(new NotificationDataEvent(0));
        }
    }

    final public boolean isPackageSelected(String packageName) {
        return selectedPackages.contains(packageName);
    }

    final public boolean isNotificationEnabled() {
        // Defaults to true when the preference has never been written.
        return preferences.getBoolean("pref_key_enable_notification", true);
    }

    final public void clearNotifications() {
        // Each stored item is cancelled before the map is emptied; a single event with code 1 is
        // posted even when the map was already empty.
        for (final Object obj : notifications.values()) {
            final NotificationData notification = (NotificationData) obj;
            cancelNotification(notification);
        }
        notifications.clear();
        eventBus.post(new NotificationDataEvent(1));
    }

    final public List getNotifications() {
        // Returns a new list, so sorting or editing it leaves the map untouched;
        // NotificationTimeComparator puts the latest when first.
        List list = new ArrayList(notifications.size());
        list.addAll(notifications.values());
        Collections.sort((List) list, comparator);
        return list;
    }

    public void onLockerShown() {
    }

    final public String[] getSelectedPackages() {
        // Snapshot array, used by the accessibility service as its package filter.
        return (String[]) selectedPackages.toArray(new String[0]);
    }
}
