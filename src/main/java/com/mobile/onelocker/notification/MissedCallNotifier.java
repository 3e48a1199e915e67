/*
 * Turns the call log manager's missed-call result into one locker notification for the fake phone
 * package. BaseNotificationManager's constructor registers it, and each call-log change rebuilds
 * the notification. A count of zero or less removes the stored notification. Otherwise it builds a
 * PackageIconItem that opens the call log and adds it without tracking; the store keys by package,
 * so the new item replaces the previous one.
 */
package com.mobile.onelocker.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.text.TextUtils;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.app.AppContext;
import com.mobile.onelocker.monitor.calllog.CallLogEntry;
import com.mobile.onelocker.monitor.calllog.CallLogListener;
import com.mobile.onelocker.monitor.calllog.CallLogManager;
import com.mobile.onelocker.monitor.calllog.CallLogResult;
import com.mobile.onelocker.receiver.PackageReceiver;
import com.mobile.onelocker.receiver.SystemDialDetector;
import com.mobilelocker.onelocker.R;

import java.util.List;

public final class MissedCallNotifier implements CallLogListener {
    private BaseNotificationManager notificationManager;

    public MissedCallNotifier(BaseNotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    @Override
    public final void onCallLogChanged() {
        final BaseNotificationManager mgr = notificationManager;

        // Runs only when notifications are enabled and the fake phone package is in the selected
        // set, the same set addNotification requires.
        if (!mgr.isNotificationEnabled() || !mgr.isPackageSelected("com.mobile.onelocker.fakeapp.phone")) {
            return;
        }

        final Context context = AppContext.getContext();
        final CallLogResult result = CallLogManager.getInstance(context).getResult();
        // count drives the removal and the title, while the numbers array is sized from the calls
        // list.
        final int count = result.count;
        final List<CallLogEntry> missedCalls = result.calls;

        if (count <= 0) {
            // fromDismiss false gives event code 1; nothing happens if no phone notification is
            // stored.
            mgr.removeNotificationByPackage("com.mobile.onelocker.fakeapp.phone", false);
        } else {
            final String title;
            final long when;

            // One call: the title is the caller's name, or the number when the name is null or
            // empty; for example, an empty name and number "555" give "555".
            if (count == 1) {
                final CallLogEntry entry = missedCalls.get(0);
                final String name = entry.name;
                title = TextUtils.isEmpty(name) ? entry.number : name;
                when = (long) entry.date;
            } else {
                // Several calls: the title is the formatted missed_more_calls string with the
                // count, and the time comes from the last entry in the list.
                title = context.getString(R.string.missed_more_calls, count);
                when = (long) missedCalls.get(missedCalls.size() - 1).date;
            }

            final int length = missedCalls.size();
            final String[] numbers = new String[length];
            for (int i = 0; i < length; ++i) {
                numbers[i] = missedCalls.get(i).number;
            }

            // Opens the system call log; NEW_TASK is set because the activity is launched from
            // outside an activity through the PendingIntent.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(CallLog.Calls.CONTENT_URI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // From API 31 a PendingIntent must say whether it is mutable, or creating it throws.
            final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
            final SystemDialDetector detector = PackageReceiver.getSystemDialDetector();
            // The non-contacts component is preferred and the dial component is the fallback; the
            // result may still be null and is passed on as is.
            ComponentName system = detector.getNonContactsComponent();
            if (system == null) {
                system = detector.getDialComponent();
            }

            final NotificationData data = new PackageIconItem(context, "com.mobile.onelocker.fakeapp.phone",
                    contentIntent, context.getString(R.string.missed_call), title, when, numbers, system);
            // trackEvent is false here because the analytics event below records this source
            // instead.
            mgr.addNotification(data, false);

            BelugaBoostAnalytics.trackEvent("notification", "send_from_fake_phone");
        }
    }
}
