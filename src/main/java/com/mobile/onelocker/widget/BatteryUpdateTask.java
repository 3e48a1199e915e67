/*
 * Carries the values read at broadcast time and, when run, passes them with the receiver's pane to
 * DeviceInfoPane.updateBatteryLevel.
 */
package com.mobile.onelocker.widget;

final class BatteryUpdateTask implements Runnable {
    private BatteryReceiver receiver;
    private float level;
    private int status;

    BatteryUpdateTask(BatteryReceiver batteryReceiver, float level, int status) {
        this.receiver = batteryReceiver;
        this.level = level;
        this.status = status;
    }

    @Override
    public final void run() {
        DeviceInfoPane.updateBatteryLevel(receiver.pane, this.level, this.status);
    }
}
