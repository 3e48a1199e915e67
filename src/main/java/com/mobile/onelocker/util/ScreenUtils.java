/*
 * Static screen and lock helpers that keep values in static fields across calls. runOrUnlock
 * either runs an action at once or posts an OpenLockPatternPanel event on the default EventBus,
 * whose success callback, UnlockPanelListener, closes the panel and then runs the action. Status
 * bar height, display metrics and the TelephonyManager are looked up once and reused, though
 * display metrics are fetched again while the cached width exceeds the height. isRapidClick keeps
 * the time of the last accepted click to throttle taps.
 */
package com.mobile.onelocker.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mobile.app.AppContext;
import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.OpenLockPatternPanelEvent;
import com.mobile.onelocker.widget.Callback;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

public final class ScreenUtils {
    private static TelephonyManager telephonyManager;

    private static DisplayMetrics metrics;

    /**
     * Height in pixels; zero or less means it has not been loaded yet.
     */
    private static int statusBarHeight;

    /**
     * SystemClock.elapsedRealtime of the last click that isRapidClick accepted.
     */
    private static long lastClickTime;

    /**
     * Runs the action directly, or first asks for unlocking through the lock pattern panel.
     *
     * @param action       Runable
     * @param isCheckPatrn boolean
     * @param unlockTips   String
     */
    public static void runOrUnlock(Runnable action, boolean isCheckPatrn, String unlockTips) {
        // With the pattern check, the action does not run here; it runs only when the panel's
        // success callback fires. The panel is reset and shows unlockTips.
        if (isCheckPatrn) {
            EventBus eventBus = EventBus.getDefault();
            OpenLockPatternPanelEvent showLockPatternPanelEvent = (OpenLockPatternPanelEvent) BaseEvent.makeEvent(BaseEvent.EventType.OpenLockPatternPanel);
            showLockPatternPanelEvent.mUnlockTips = unlockTips;
            showLockPatternPanelEvent.mResetLockPatternPanel = true;
            Callback unlockSuccessCallback = new UnlockPanelListener(eventBus, action);
            showLockPatternPanelEvent.mUnlockSuccessCallback = unlockSuccessCallback;
            eventBus.post(showLockPatternPanelEvent);
        } else {
            action.run();
        }
    }

    public static boolean isRapidClick() {
        boolean isRapidClick = false;
        long currentTime = SystemClock.elapsedRealtime();
        // Rapid clicks do not move lastClickTime, so the 500 ms window counts from the last
        // accepted click: calls at t, t+300 and t+600 ms return false, true, false.
        if (currentTime - lastClickTime < 500) {
            isRapidClick = true;
        } else {
            lastClickTime = currentTime;
        }

        return isRapidClick;
    }

    public static String getLockTipsText() {
        String lockTips = "";
        AppContext context = AppContext.getInstance();
        int secretType = SecurityModeChecker.getSecurityMode();
        // Mode 1 gives the pattern prompt and mode 2 the PIN prompt; any other mode leaves the tip
        // empty.
        switch (secretType) {
            case 1:
                lockTips = context.getString(R.string.lockpattern_confirm_saved_pattern);
                break;
            case 2:
                lockTips = context.getString(R.string.lockpin_confirm_saved_pin);
                break;
        }
        return lockTips;
    }

    public static int getStatusBarHeight(Context context) {
        // A cached value of zero or less counts as not loaded, so a zero result is looked up again
        // on the next call.
        if (statusBarHeight <= 0) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            // if resourceId is invalid fall back to the app's own dimension
            if (resourceId <= 0) {
                resourceId = R.dimen.status_bar_height;
            }
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private static void updateDisplayMetrics(Context context) {
        // Metrics are fetched when missing or when the cached width exceeds the height, so a
        // landscape reading is replaced on the next call, while a portrait reading stays cached.
        if (metrics == null || metrics.widthPixels > metrics.heightPixels) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
        }
    }

    /**
     * Synchronized so concurrent first calls store a single instance; once it is cached, the
     * context passed on later calls is not used.
     */
    public synchronized static TelephonyManager getTelephonyManager(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    /**
     * Width, height and density all read the same cached metrics, so each first calls
     * updateDisplayMetrics.
     */
    public static int getScreenWidth(Context context) {
        updateDisplayMetrics(context);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        updateDisplayMetrics(context);
        return metrics.heightPixels;
    }

    public static float getDensity(Context context) {
        updateDisplayMetrics(context);
        return metrics.density;
    }
}
