package com.mobile.onelocker.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and Time Utility
 */
public final class DateTimeFormatter {

    /**
     * Locale.US keeps digits and AM/PM text fixed whatever the device language is.
     */
    private static final SimpleDateFormat hourMinuteFormat;
    private static final SimpleDateFormat hour12Format;

    static {
        hourMinuteFormat = new SimpleDateFormat("HH:mm", java.util.Locale.US);
        hour12Format = new SimpleDateFormat("h:mm", java.util.Locale.US);
    }

    private static final SimpleDateFormat dateFormat;

    static {
        dateFormat = new SimpleDateFormat("E MMMM dd", java.util.Locale.US);
    }

    /**
     * Format the time
     */
    public static final CharSequence formatTime(long timestamp) {
        CharSequence timeStr = null;
        // The time zone is set on every call so a change of the device zone shows up in the next
        // result.
        hourMinuteFormat.setTimeZone(TimeZone.getDefault());
        timeStr = hourMinuteFormat.format(new Date(timestamp));
        return timeStr;
    }

    /**
     * Return the current 24 hour format of current system time
     */
    public static final String currentTime24() {
        String currentTime = "";
        try {
            hourMinuteFormat.setTimeZone(TimeZone.getDefault());
            currentTime = hourMinuteFormat.format(new Date());
        } catch (Exception e) {
            // catch unknown exception
        }

        // Returns an empty string if formatting fails.
        return currentTime;
    }

    /**
     * Whether the user prefers the 24-hour time format
     */
    public static final boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Return the current date
     */
    public static final String currentDate() {
        String currentDate = "";
        try {
            dateFormat.setTimeZone(TimeZone.getDefault());
            currentDate = dateFormat.format(new Date());
        } catch (Exception e) {
            // catch unknown exception
        }
        return currentDate;
    }

    /**
     * Return the am/pm indicator
     *
     * @return AM/PM
     */
    public static final String currentAmPm() {
        Calendar calendar = Calendar.getInstance();
        // Uses the default time zone and locale of Calendar, independent of hour12Format.
        return calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
    }

    /**
     * Return the current 12 hour format of current system time
     */
    public static final String currentTime12() {
        String currentTime = "";
        try {
            hour12Format.setTimeZone(TimeZone.getDefault());
            currentTime = hour12Format.format(new Date());
        } catch (Exception e) {
            // catch unknown exception
        }

        return currentTime;
    }

    /**
     * Return current half hour index
     */
    public static int halfHourIndex() {
        Date date = new Date();
        // Minutes since midnight in local time, then divided into half hours: 13:45 gives 825 / 30
        // = 27, range 0..47.
        int halfHourIndex = date.getHours() * 60 + date.getMinutes();
        halfHourIndex = halfHourIndex / 30;
        return halfHourIndex;
    }
}
