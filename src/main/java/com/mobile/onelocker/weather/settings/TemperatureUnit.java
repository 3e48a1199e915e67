/*
 * Pairs each temperature unit with the toggle icon drawn when it is on and the integer code kept
 * in preferences. fromCode turns a stored code back into a unit and gives centigrade for any
 * unmatched value.
 */
package com.mobile.onelocker.weather.settings;

import com.mobilelocker.onelocker.R;

public enum TemperatureUnit {
    centigrade(R.drawable.weather_unit_toggle_centigrade_on, 0),
    fahrenheit(R.drawable.weather_unit_toggle_fahrenheit_on, 1);
    
    public int code;
    public int iconRes;

    private TemperatureUnit(int iconRes, int code) {
        this.iconRes = iconRes;
        this.code = code;
    }

    public static TemperatureUnit fromCode(int value) {
        for (TemperatureUnit type : values()) {
            if (type.code == value) {
                return type;
            }
        }
        return centigrade;
    }
}
