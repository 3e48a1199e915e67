/*
 * Watcher callback for AccessibilityNotificationController, plus the text normalizer used by
 * NotificationData. When the top component changes, it asks the owner to clear the stored
 * notification of the component now in front.
 */
package com.mobile.onelocker.notification;

import android.content.ComponentName;

import com.mobile.log.AppLogger;
import com.mobile.onelocker.monitor.task.ComponentChangeListener;
import com.mobile.onelocker.monitor.task.TopTaskWatcher;

final class NotificationTaskListener implements ComponentChangeListener {
    private AccessibilityNotificationController owner;

    NotificationTaskListener(AccessibilityNotificationController owner) {
        this.owner = owner;
    }

    /**
     * Trims leading and trailing whitespace of the text. Multiple \n chars will be merged into
     * one.
     *
     * @param text - the input text.
     */
    static String normalizeText(CharSequence text) {
        // Null in gives null out, so callers can pass extras values straight through.
        if (text == null) {
            return null;
        }
        String s = text instanceof String ? (String) text : text.toString();
        // For example, "  a\n\n\nb \n" is first trimmed to "a\n\n\nb" and then collapsed to
        // "a\nb"; runs of spaces inside the text are kept.
        return s.replaceAll("(\\s+$|^\\s+)", "").replaceAll("\n+", "\n");
    }

    @Override
    public final void onComponentChanged(final ComponentName lastComponent, final ComponentName currComponent) {
        // Null components are reported before the check below, which then ignores the change.
        TopTaskWatcher.reportNullComponents(lastComponent, currComponent);

        if (lastComponent == null || currComponent == null) {
            return;
        }

        AppLogger.logDebugPersist(AccessibilityNotificationController.TAG, "mNotificationTaskWatcher#onComponentChanged E, last: " + lastComponent + ", current: " + currComponent);

        // The current component is used, not the last one, so the app now in front has its
        // notification removed.
        owner.scheduleClearNotification(currComponent);
    }

}
