/*
 * Locker-side snapshot of one notification: package, title, message, time, count, flags, content
 * intent, action titles and the system ids used to cancel it. The Notification constructor derives
 * title and message in stages. First it reads the extras: "android.title.big", then
 * "android.title", and "android.text". If the title is still empty, it inflates the notification's
 * RemoteViews in the posting app's context, takes the largest remaining text view as the title and
 * joins the others as the message. Finally, any field still empty gets the app's label. launch
 * sends the content intent, or the app's launch intent if that is missing or cancelled.
 */
package com.mobile.onelocker.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.crashlytics.android.Crashlytics;
import com.mobile.onelocker.icon.IconImageDownloader.IconScheme;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.wallpaper.WallpaperOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class NotificationData {
    /**
     * Incremented by the field constructor for each new instance, so ids start at 1 and grow in
     * creation order.
     */
    private static long idCounter;

    /**
     * One set of disk-cached display options shared by every instance's loadIcon.
     */
    protected static final DisplayImageOptions imageOptions =
            new WallpaperOptions().cacheOnDisk(true).build();

    protected final Context context;

    private long dataId;
    private int flags;
    private String packageName;
    private CharSequence title;
    private CharSequence message;
    private long when;
    private int number;
    private PendingIntent contentIntent;
    private NotificationAction[] actions;

    private Notification notification;
    private int notificationId;
    private String notificationTag;
    private String notificationKey;

    /**
     * Only this path fills the id, the tag and, from API 21, the key that
     * NotificationListenerManager uses to cancel; the accessibility path leaves them 0 or null.
     */
    public NotificationData(Context context, StatusBarNotification sbn) {
        this(context, sbn.getPackageName(), sbn.getNotification());
        notificationId = sbn.getId();
        notificationTag = sbn.getTag();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationKey = sbn.getKey();
        }
    }

    public NotificationData(Context context, String packageName, Notification notification) {
        // Title and message start as null so the parsing below can fill them.
        this(context, packageName, notification.contentIntent, null, null, notification.when,
                notification.number, notification.flags);

        this.notification = notification;

        // Actions are parsed first because their titles are used later to filter out button text
        // views.
        this.actions = NotificationAction.parseActions(notification);

        // Labelled block: any stage can jump with break parse straight to the timestamp and label
        // fallback below.
        parse:
        {
            Bundle extras = getExtras(notification);
            if (extras != null) {
                // The big title is preferred; the message is trimmed and runs of newlines are
                // collapsed by normalizeText.
                title = extras.getCharSequence("android.title.big");
                if (title == null) {
                    title = extras.getCharSequence("android.title");
                }
                message = NotificationTaskListener.normalizeText(extras.getCharSequence("android.text"));

                // if title is empty, lets try to parse it the hard way:
                if (!TextUtils.isEmpty(title)) {
                    break parse;
                }
            }

            // A context for the posting package makes the layout id and resources resolve against
            // that app; an unknown package gives null and skips this stage.
            Context foreignContext = getPackageContext(context, packageName);
            if (foreignContext != null) {
                RemoteViews remoteView = null;
                // On Jelly Bean and later the expanded layout is preferred, otherwise the normal
                // contentView.
                if (WallpaperHelper.isJellyBeanOrLater() && notification.bigContentView != null) {
                    remoteView = notification.bigContentView;
                } else if (notification.contentView != null) {
                    remoteView = notification.contentView;
                }
                if (remoteView != null) {
                    LayoutInflater inflater = (LayoutInflater) foreignContext.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    View view = null;
                    try {
                        // An inflate failure is logged and leaves view null, so this stage is
                        // skipped.
                        view = inflater.inflate(remoteView.getLayoutId(), null);

                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                    if (view != null) {
                        try {
                            // Reapplying the RemoteViews actions puts the real texts into the
                            // freshly inflated views; a failure leaves title and message as the
                            // extras set them.
                            remoteView.reapply(foreignContext, view);
                        } catch (Exception e) {
                            break parse;
                        }
                        // finally we got the view, lets get through the view and
                        // parse the text:
                        ViewFinder textViewFinder = new ViewFinder(TextView.class);
                        ArrayList<TextView> textViews = textViewFinder.getViews(view);
                        // remove the last clickable or hidden view:
                        for (int i = textViews.size() - 1; i >= 0; i--) {
                            TextView textView = textViews.get(i);
                            if (textView.isClickable() || textView.getVisibility() != View.VISIBLE) {
                                textViews.remove(i);
                                break;
                            }
                        }
                        // get the ones we don't want for sure:
                        for (int i = textViews.size() - 1; i >= 0; i--) {
                            TextView textView = textViews.get(i);
                            String string = textView.getText().toString();
                            // if the text is empty, remove
                            if (string.matches("^(\\s*|)$")) {
                                textViews.remove(i);
                                continue;
                            }
                            // if the text matches 9:48, remove
                            if (string.matches("^\\d{1,2}:\\d{1,2}(\\s?\\w{2}|)$")) {
                                textViews.remove(i);
                                continue;
                            }
                            // if the text contains only digits, remove
                            if (TextUtils.isDigitsOnly(string)) {
                                textViews.remove(i);
                                continue;
                            }
                        }
                        // remove the clickable actions:
                        if (actions != null) {
                            for (NotificationAction act : actions) {
                                for (int i = textViews.size() - 1; i >= 0; i--) {
                                    TextView textView = textViews.get(i);
                                    CharSequence text = textView.getText();
                                    if (text != null && text.equals(act.title)) {
                                        textViews.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                        // lets get the one with the largest text size:
                        TextView largestTextView = null;
                        // Strict comparison, so on equal sizes the earliest view stays the title.
                        for (TextView textView : textViews) {
                            if (largestTextView == null
                                    || textView.getTextSize() > largestTextView.getTextSize()) {
                                largestTextView = textView;
                            }
                        }
                        // With no view left, the title keeps whatever the extras gave.
                        if (largestTextView != null) {
                            title = largestTextView.getText();
                            textViews.remove(largestTextView);
                        }
                        // concatenate the rest lines, if any:
                        CharSequence[] other = new CharSequence[textViews.size()];
                        for (int i = 0; i < other.length; i++) {
                            TextView textView = textViews.get(i);
                            other[i] = textView.getText();
                        }
                        String joined = null;
                        // Each line is normalized and followed by a newline, then the whole text
                        // is normalized again, which drops the final newline; for example, ["  Hi
                        // ", "there"] gives "Hi\nthere".
                        if (other.length != 0) {
                            int count = other.length;

                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < count; i++) {
                                builder.append(
                                        NotificationTaskListener.normalizeText(other[i].toString()));
                                builder.append('\n');
                            }
                            joined = NotificationTaskListener
                                    .normalizeText(builder.toString());
                        }
                        // This replaces any message from the extras, and is null when no lines
                        // remain.
                        message = joined;

                    }
                }
            }
        }
        // A when of 0 or less is replaced by the current time, so sorting always has a real
        // timestamp.
        if (when <= 0) {
            when = System.currentTimeMillis();
        }

        // If title or message is empty, fallback to application name
        final PackageManager pm = context.getPackageManager();
        // For an unknown package the empty fields stay as they are; each field that gets the label
        // sends an analytics event naming that field.
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            final ApplicationInfo appInfo = pi.applicationInfo;
            if (TextUtils.isEmpty(title)) {
                title = appInfo.loadLabel(pm);

                BelugaBoostAnalytics.trackEvent("notification",
                        "empty_field", "title");
            }
            if (TextUtils.isEmpty(message)) {
                message = appInfo.loadLabel(pm);

                BelugaBoostAnalytics.trackEvent("notification",
                        "empty_field", "message");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Field constructor: assigns the next id and the plain values; notification, actions and
     * system ids stay null or 0, so NotificationListenerManager has no system notification to
     * cancel for such an item.
     */
    public NotificationData(Context context, String packageName, PendingIntent contentIntent,
            String title,
            String message, long when, int number, int flags) {
        this.context = context;
        dataId = ++idCounter;
        this.packageName = packageName;
        this.contentIntent = contentIntent;
        this.title = title;
        this.message = message;
        this.when = when;
        this.number = number;
        this.flags = flags;
    }

    /**
     * Returns null when the package isn't installed, which makes the constructor skip view
     * parsing.
     */
    private static Context getPackageContext(Context context, String
            pkg) {
        Context packageContext = null;
        try {
            packageContext = context.createPackageContext(pkg, Context.CONTEXT_RESTRICTED);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("NotificationData", "Failed to create notification's context");
        }
        return packageContext;
    }

    /**
     * Returns null when reflection fails, which skips the extras stage.
     */
    private static Bundle getExtras(Notification notification) {
        Bundle extras = null;

        // There is no public API before KitKat.
        if (WallpaperHelper.isKitKatOrLater()) {
            return notification.extras;
        }

        // Before KitKat the extras field is hidden, so read it by reflection.
        Field extrasField;
        try {
            extrasField = Notification.class.getDeclaredField("extras");
            extrasField.setAccessible(true);
            extras = (Bundle) extrasField.get(notification);
        } catch (Exception e) {
            Log.w("NotificationData", "Failed to access extras on Jelly Bean.");
        }

        return extras;
    }

    /**
     * True only when an intent exists and sending succeeds; a cancelled intent returns false.
     */
    private boolean sendContentIntent() {
        if (contentIntent != null) {
            try {
                contentIntent.send();
                return true;
            } catch (PendingIntent.CanceledException ce) {
            }
        }
        return false;
    }

    public final long getId() {
        return dataId;
    }

    /**
     * The icon is loaded by package name through the icon URI scheme, using the shared options.
     */
    public void loadIcon(ImageView imageView) {
        ImageLoader.getInstance().displayImage(IconScheme.PACKAGE_NAME.wrap(packageName), imageView,
                imageOptions);
    }

    final public String getPackageName() {
        return packageName;
    }

    final public CharSequence getTitle() {
        return title;
    }

    final public CharSequence getMessage() {
        return message;
    }

    final public long getWhen() {
        return when;
    }

    final public int getFlags() {
        return flags;
    }

    final public void launch() {
        if (!sendContentIntent()) {
            final PackageManager manager = context.getPackageManager();
            // getLaunchIntentForPackage returns null for a package with no launcher activity; the
            // result is passed on as is.
            final Intent intent = manager.getLaunchIntentForPackage(packageName);
            WallpaperHelper.startActivitySafely(context, intent);
        }
    }

    /**
     * Hook that BaseNotificationManager.cancelNotification calls when the item is removed; here it
     * does nothing.
     */
    public void onDismissed() {
    }

    final public Notification getNotification() {
        return notification;
    }

    final public int getNotificationId() {
        return notificationId;
    }

    final public String getNotificationTag() {
        return notificationTag;
    }

    /**
     * The system's key of the notification (API 21 and up), else null.
     */
    final public String getNotificationKey() {
        return notificationKey;
    }

    @Override
    public String toString() {
        // Lists the fields for logs; the system id, tag and key are not included.
        return "NotificationData [mId=" + dataId + ", mPackageName=" + packageName + ", mTitle="
                + title + ", mMessage=" + message + ", mWhen=" + when + ", mNumber=" + number
                + ", mPendingIntent=" + contentIntent + ", mActions=" + Arrays.toString(actions)
                + "]";
    }
}
