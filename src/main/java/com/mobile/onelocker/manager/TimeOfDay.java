/*
 * Splits the local hour into five day parts; TimeManager feeds the current Calendar hour through
 * fromHour.
 */
package com.mobile.onelocker.manager;

/**
 * Part of the day by local hour: SLEEPING 0-4, MORNING 5-11, AFTERNOON 12-17, EVENING 18-20,
 * NIGHT 21-23.
 */
public enum TimeOfDay {
    SLEEPING,
    MORNING,
    AFTERNOON,
    EVENING,
    NIGHT;

    /**
     * hour is 0..23.
     */
    static TimeOfDay fromHour(int hour) {
        // Tests run in ascending order, so each needs only an upper bound; hour 12 fails both
        // earlier tests and returns AFTERNOON.
        if (hour < 5) {
            return SLEEPING;
        }
        if (hour < 12) {
            return MORNING;
        }
        if (hour < 18) {
            return AFTERNOON;
        }
        if (hour < 21) {
            return EVENING;
        }
        return NIGHT;
    }
}
