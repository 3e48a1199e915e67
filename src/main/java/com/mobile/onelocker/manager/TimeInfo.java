/*
 * An immutable snapshot: all five values are read once in the package-private constructor. An
 * instance goes stale as time passes, so a new one is needed for the current time.
 */
package com.mobile.onelocker.manager;

import android.content.Context;

import com.mobile.onelocker.util.DateTimeFormatter;

/**
 * The time texts of one moment, taken from DateTimeFormatter when the object is made.
 */
public final class TimeInfo {
    private final boolean twentyFourHour;
    private final String timeText;
    private final String hourText;
    private final String amPmText;
    private final String dateText;

    TimeInfo(Context context) {
        // The 24-hour flag follows the context's setting. The texts below are built for both
        // formats regardless.
        this.twentyFourHour = DateTimeFormatter.is24HourFormat(context);
        this.timeText = DateTimeFormatter.currentTime24();
        this.hourText = DateTimeFormatter.currentTime12();
        this.amPmText = DateTimeFormatter.currentAmPm();
        this.dateText = DateTimeFormatter.currentDate();
    }

    public final boolean isTwentyFourHour() {
        return twentyFourHour;
    }

    /**
     * "HH:mm"
     */
    public final String getTimeText() {
        return timeText;
    }

    /**
     * "h:mm"
     */
    public final String getHourText() {
        return hourText;
    }

    /**
     * "AM" or "PM"
     */
    public final String getAmPmText() {
        return amPmText;
    }

    /**
     * "E MMMM dd"
     */
    public final String getDateText() {
        return dateText;
    }
}
