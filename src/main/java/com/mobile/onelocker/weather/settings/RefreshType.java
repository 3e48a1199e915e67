/*
 * Lists the two refresh types with the text labels kept in preferences. fromLabel maps a stored
 * label back to its constant and falls back to static_type for null or unknown text.
 */
package com.mobile.onelocker.weather.settings;

public enum RefreshType {
    static_type("Static"),
    realtime_type("RealTime");

    public String label;

    private RefreshType(String label) {
        this.label = label;
    }

    public static RefreshType fromLabel(String value) {
        for (RefreshType type : values()) {
            if (type.label.equals(value)) {
                return type;
            }
        }
        return static_type;
    }
}
