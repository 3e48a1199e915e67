/*
 * Feeds notification entries from the shared BaseNotificationManager into a list, one
 * item_notification row per entry. The list is taken from the manager in the constructor and again
 * in refresh. clear and removeAt change that list in place without calling notifyDataSetChanged,
 * so callers must notify afterwards. Rows reuse a NotificationViewHolder stored as a view tag.
 * buildTimeString gives each row's time label: HH:mm for entries from today and a days-ago string
 * for earlier ones.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.onelocker.notification.BaseNotificationManager;
import com.mobile.onelocker.notification.NotificationData;
import com.mobilelocker.onelocker.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements a NotificationAdapter for NotificationCenterView
 *
 */
final class NotificationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Resources resources;

    BaseNotificationManager notificationManager;
    /**
     * Raw list taken from the manager; each element is cast to NotificationData when read.
     */
    List notifications;

    private Calendar calendar;
    private SimpleDateFormat timeFormat;

    NotificationAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.notificationManager = BaseNotificationManager.getInstance();
        this.notifications = this.notificationManager.getNotifications();
        this.timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        this.calendar = Calendar.getInstance();
    }

    /**
     * Reloads the notifications from the manager and refreshes the list.
     */
    void refresh() {
        this.notifications = this.notificationManager.getNotifications();
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the list in place; the view is not notified here.
        this.notifications.clear();
    }

    public void removeAt(int position) {
        // Out-of-range positions are ignored rather than throwing.
        if (position >= 0 && position < notifications.size()) {
            this.notifications.remove(position);
        }
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < notifications.size()) {
            return notifications.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (position >= 0 && position < notifications.size()) {
            return ((NotificationData)notifications.get(position)).getId();
        }
        // Out-of-range positions get -1 instead of an exception.
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NotificationViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_notification, parent, false);
            holder = new NotificationViewHolder(view);
            // The holder is keyed by R.id.view_holder so recycled rows skip the findViewById
            // lookups.
            view.setTag(R.id.view_holder, holder);
        } else {
            holder = (NotificationViewHolder) view.getTag(R.id.view_holder);
        }
        NotificationData data = (NotificationData) getItem(position);
        if (data != null) {
            data.loadIcon(holder.appIcon);
            holder.title.setText(data.getTitle());
            holder.message.setText(data.getMessage());
            holder.whenView.setText(buildTimeString(data));
            // The open and delete labels start fully transparent on each bind.
            holder.openView.setAlpha(0);
            holder.deleteView.setAlpha(0);
        }
        return view;
    }

    /**
     * Retrieves the formatted time display string from notification data bean.
     */
    private String buildTimeString(NotificationData data) {
        int notificationDays;
        long when = data.getWhen();
        // Builds midnight of the current day in the default time zone; milliseconds are not reset,
        // so the bound can lie up to a second past midnight.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long todayMills = calendar.getTimeInMillis();
        if (when >= todayMills) {
            notificationDays = 0;
        } else {
            // The quotient truncates toward zero and 1 is subtracted. An entry 3 hours before
            // midnight gives 0 - 1 = -1 (one day ago), and one 30 hours before gives -1 - 1 = -2.
            notificationDays = (int) ((when - todayMills) / DateUtils.DAY_IN_MILLIS - 1);
        }
        if (notificationDays < 0) {
            int interval = -notificationDays;
            // Negative counts occur only for entries before today. An interval of 1 uses the
            // one-day string, and larger intervals pass the count into the format string.
            return interval > 1 ? resources.getString(R.string.notification_item_time_more_days_ago, interval)
                    : resources.getString(R.string.notification_item_time_one_day_ago);
        } else {
            return timeFormat.format(new Date(when));
        }
    }
}
