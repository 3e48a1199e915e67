/*
 * Pane that shows a battery readout while the locker setting to hide the status bar is on: a
 * percentage text and a progress bar whose background and scale follow the level and charging
 * state. On attach it registers with the default EventBus and, when that setting is on, with a
 * battery-change receiver; on detach it undoes both. A settings-change event registers or
 * unregisters the receiver to match the setting and refreshes visibility. The views are bound in
 * onFinishInflate, and attach relies on that having run.
 */
package com.mobile.onelocker.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.onelocker.event.LockerSettingsChangedEvent;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

public class DeviceInfoPane extends RelativeLayout {

    private View batteryInfo;
    TextView batteryLevelText;
    View batteryLevelProgress;

    /**
     * Last battery fraction shown, from 0 to 1. It is the starting scale of the next non-charging
     * animation, so the first one grows from 0.
     */
    float level = 0f;
    private BroadcastReceiver batteryReceiver;

    public DeviceInfoPane(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refreshVisibility() {
        boolean visible = false;
        boolean needHideStatusBar = LockerSettings.needHideStatusBar();
        visible |= needHideStatusBar;
        batteryInfo.setVisibility(needHideStatusBar ? View.VISIBLE : View.GONE);

        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * level is a fraction: 0.421 gives ceil(42.1) = 43 and the text "43%". The background is
     * chosen from that percent and the charging flag. Any status other than
     * BATTERY_STATUS_CHARGING, full included, counts as not charging.
     */
    static void updateBatteryLevel(DeviceInfoPane pane, float level, int status) {
        int percent = (int) Math.ceil(100.0F * level);
        pane.batteryLevelText.setText(percent + "%");
        boolean charging;
        if (BatteryManager.BATTERY_STATUS_CHARGING == status) {
            charging = true;
        } else {
            charging = false;
        }
        BatteryLevel style = BatteryLevel.forLevel(percent, charging);
        pane.batteryLevelProgress.setBackgroundResource(style.resId);
        ScaleAnimation animation;
        // While charging below full, the bar repeats from empty to full every 4 s. Otherwise it
        // scales from the previous level to the new one in 100 ms and holds there.
        if (charging && level != 1.0F) {
            // keep filling the bar while charging
            animation = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F);
            animation.setDuration(4000L);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
        } else {
            animation = new ScaleAnimation(pane.level, level, 1.0F, 1.0F);
            animation.setDuration(100L);
            animation.setFillAfter(true);
        }
        // Stored after the animation is built, so the next update scales on from this value.
        pane.level = level;
        pane.batteryLevelProgress.startAnimation(animation);
    }

    private void registerBatteryReceiver() {
        // Guards against registering twice when both attach and a settings event ask for the
        // receiver.
        if (batteryReceiver == null) {
            if (batteryReceiver == null) {
                batteryReceiver = new BatteryReceiver(this);
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            getContext().registerReceiver(batteryReceiver, filter);
        }
    }

    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            // A failure to unregister is swallowed. The field then stays set, so the next call
            // tries again.
            try {
                getContext().unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (LockerSettings.needHideStatusBar()) {
            registerBatteryReceiver();
        }

        refreshVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
        unregisterBatteryReceiver();
    }



    public void onEvent(LockerSettingsChangedEvent event) {
        // Empty events are ignored.
        if (!event.isEmpty()) {
            if (LockerSettings.needHideStatusBar()) {
                registerBatteryReceiver();
            } else {
                unregisterBatteryReceiver();
            }
            refreshVisibility();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        batteryInfo = findViewById(R.id.battery_info);
        batteryLevelText = (TextView) findViewById(R.id.battery_info_level);
        batteryLevelProgress = findViewById(R.id.battery_info_level_progress);
    }
}
