/*
 * Maps a battery percentage and charging flag to a level whose resId names the inside drawable for
 * the battery icon.
 */
package com.mobile.onelocker.widget;

import com.mobilelocker.onelocker.R;

public enum BatteryLevel {
    NORMAL(R.drawable.normal_power_inside, 21, 100),
    LOW(R.drawable.low_power_inside, 0, 20),
    CHARGING(R.drawable.charging_power_inside, -1, -1);

    public int resId;
    private int minLevel;
    private int maxLevel;

    BatteryLevel(int resId, int minLevel, int maxLevel) {
        this.resId = resId;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }

    /**
     * Charging always returns CHARGING. Otherwise the first range in declaration order that
     * contains level wins, so 20 gives LOW and 21 gives NORMAL. A level of -1 matches CHARGING's
     * range, and anything outside -1 to 100 returns null.
     */
    public static BatteryLevel forLevel(int level, boolean isCharging) {
        if (!isCharging) {
            BatteryLevel[] levels = values();
            int length = levels.length;
            for (int i = 0; i < length; i++) {
                BatteryLevel batteryLevel = levels[i];
                if (level >= batteryLevel.minLevel && level <= batteryLevel.maxLevel) {
                    return batteryLevel;
                }
            }
            return null;
        }
        return CHARGING;
    }
}
