/*
 * Runs a long-lived service that shows the app's lock screen when the screen turns off, and holds
 * a keyguard lock to switch the system keyguard off or back on. The static senders start the
 * service with one of four package-prefixed actions, and onStartCommand maps each action to
 * updateKeyguard or lockScreen. onCreate registers the screen and package receivers and sets the
 * keyguard from LockerSettings. It then starts the monitors, schedules a repeating alarm that
 * restarts the service, and runs onScreenChanged once with the current screen state. The one
 * KeyguardLock field is made lazily and shared by all keyguard calls, so disable and reenable act
 * on the same lock.
 */
package com.mobile.onelocker.service;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.dolphin.app.track.log.TrackLogger;
import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.SystemAppCollector;
import com.mobile.onelocker.monitor.applist.AppMonitor;
import com.mobile.onelocker.monitor.applist.CustomAppMonitor;
import com.mobile.onelocker.receiver.PackageReceiver;
import com.mobile.onelocker.receiver.ScreenListener;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.util.VibrateHelper;
import com.moible.push.PushHelper;

public class LockService extends Service implements ScreenListener {
    /**
     * Each action string starts with the app's package name and is built once, when the class
     * loads. Because it calls AppContext at that point, AppContext must be ready before this class
     * is first touched.
     */
    private static final String disableKeyguardForceAction = AppContext.getContext().getPackageName() + ".action.DISABLE_KEY_GUARD_FORCE";
    private static final String disableKeyguardAction = AppContext.getContext().getPackageName() + ".action.DISABLE_KEY_GUARD";
    private static final String reenableKeyguardAction = AppContext.getContext().getPackageName() + ".action.REENABLE_KEY_GUARD";
    private static final String lockAction = AppContext.getContext().getPackageName() + ".action.LOCK";
    /**
     * Created on first use in updateKeyguard and kept, because a reenable on a KeyguardLock
     * matches a disable made through that same lock object.
     */
    @SuppressWarnings("deprecation")
    private KeyguardManager.KeyguardLock keyguardLock;
    private ScreenReceiver screenReceiver;
    private PackageReceiver packageReceiver;

    /**
     * Intents built here carry no action, so onStartCommand only logs their source and runs the
     * daily reporting; the source tells a launch apart from an alarm tick.
     */
    private static Intent newIntent(String source) {
        Intent service = new Intent(AppContext.getContext(), LockService.class);
        service.putExtra("source", source);
        return service;
    }

    public static void start() {
        Context context = AppContext.getContext();

        context.startService(newIntent("Launch"));
    }

    public static void sendDisableKeyguard() {
        Context context = AppContext.getContext();
        Intent service = new Intent(context, LockService.class);
        service.setAction(disableKeyguardAction);
        context.startService(service);
    }

    public static void sendDisableKeyguardForce() {
        Context context = AppContext.getContext();
        Intent service = new Intent(context, LockService.class);
        service.setAction(disableKeyguardForceAction);
        context.startService(service);
    }

    public static void sendReenableKeyguard() {
        Context context = AppContext.getContext();
        Intent service = new Intent(context, LockService.class);
        service.setAction(reenableKeyguardAction);
        context.startService(service);
    }

    public static void sendLock() {
        Context context = AppContext.getContext();
        Intent service = new Intent(context, LockService.class);
        service.setAction(lockAction);
        context.startService(service);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Passing true reenables the system keyguard and false disables it. A SecurityException from
     * either call goes to the crash reporter and is swallowed, so callers carry on without
     * learning whether the change took effect.
     */
    @SuppressWarnings("deprecation")
    private void updateKeyguard(boolean enabled) {
        if (this.keyguardLock == null) {
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            this.keyguardLock = km.newKeyguardLock(getPackageName());
        }

        try {
            if (!enabled) {
                this.keyguardLock.disableKeyguard();
            } else {
                this.keyguardLock.reenableKeyguard();
            }
        } catch (SecurityException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The keyguard is disabled before anything else. LockActivity is shown only when no call is
     * ringing or active, so during a call the keyguard stays off and no locker appears.
     */
    private void lockScreen() {
        AppLogger.logDebugPersist("LockService", "lockScreen E");

        updateKeyguard(false);

        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(TELEPHONY_SERVICE);
        boolean isTelehonyIdle = (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE);
        AppLogger.logDebugPersist("LockService", "onScreenStateChanged isTelephonyIdle->" + isTelehonyIdle);
        if (isTelehonyIdle) {
            LockActivity.start(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.logDebugPersist("LockService", "onCreate");

        // This service is its own ScreenListener, so screen on and off events reach
        // onScreenChanged.
        screenReceiver = ScreenReceiver.register(this, this);

        // From Android 8.0 installs and removals of other apps reach only receivers registered
        // while the app runs, not the one in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            packageReceiver = new PackageReceiver();
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addDataScheme("package");
            registerReceiver(packageReceiver, packageFilter);
        }

        // With the locker on, the argument is false and the system keyguard is disabled; with the
        // locker off, it is reenabled.
        updateKeyguard(!LockerSettings.isLockerEnabled());
        
        PushHelper.init(getApplication(), false, "LockService");

        Context applicationContext = getApplicationContext();
        try {
            // Starts an outside statistics service by an implicit action. Any exception, such as
            // no match or a refused start, is printed and ignored so the rest of onCreate still
            // runs.
            applicationContext.startService(new Intent("com.dolphin.app.track.service.AppStaticticsService"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TrackLogger.log("AppTrackerController", "startAppStatisticsService");

        // The monitors load their lists and start listening when first built.
        AppMonitor.getInstance();
        CustomAppMonitor.getInstance();
        SystemAppCollector.getInstance();
        
        // Restart this service every minute to keep it alive.
        AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The fixed request code from the class-name hash, together with FLAG_UPDATE_CURRENT and
        // the cancel below, keeps one repeating alarm across restarts instead of stacking new
        // ones. Each tick delivers newIntent("AlarmManager") to onStartCommand.
        PendingIntent pi = PendingIntent.getService(this, LockService.class.getSimpleName().hashCode(), newIntent("AlarmManager"), PendingIntent.FLAG_UPDATE_CURRENT);
        mgr.cancel(pi);
        // RTC follows the wall clock and does not wake a sleeping device. The first tick is due at
        // once, then one every 60000 ms.
        mgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 1000L * 60, pi);


        // Only below API 18 is the service put in the foreground, with an empty Notification and
        // the class-name hash as its id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Notification notification = new Notification();
            startForeground(LockService.class.getSimpleName().hashCode(), notification);
        }
        
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        // Applies the present screen state once. A service that starts while the screen is off
        // therefore locks at once if the locker is enabled.
        onScreenChanged(isScreenOn);
        VibrateHelper.getInstance();
    }

    @Override
    public void onDestroy() {
        AppLogger.logDebugPersist("LockService", "onDestroy");
        // packageReceiver stays null below Android 8.0, where it is never registered, so the check
        // skips the unregister there.
        ScreenReceiver.unregister(this, screenReceiver);
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }

        // Start again right away so the locker keeps running.
        startService(new Intent(this, getClass()));
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String actionName = null;
        String source = null;

        if (intent != null) {
            actionName = intent.getAction();
            source = intent.getStringExtra("source");
            // The force action reenables and then disables in turn, so the disable is applied
            // again through the lock even when one was already in place.
            if (disableKeyguardForceAction.equals(actionName)) {
                updateKeyguard(true);
                updateKeyguard(false);
            } else if (disableKeyguardAction.equals(actionName)) {
                updateKeyguard(false);
            } else if (reenableKeyguardAction.equals(actionName)) {
                updateKeyguard(true);
            } else if (lockAction.equals(actionName)) {
                lockScreen();
            }
        }

        AppLogger.logVerbosePersist("LockService", "onStartCommand action:" + actionName + ", source: " + source);

        // Every start, the minute alarm's included; both send at most once per interval.
        LockerSettings.trackDailyEvents();
        LockerSettings.reportLockerEnabled();

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Only screen-off leads to any action; screen-on is just logged. When the locker is disabled,
     * a locker view that is still showing is hidden instead of locking.
     */
    @Override
    public final void onScreenChanged(boolean screenOn) {
        AppLogger.logDebugPersist("LockService", "onScreenStateChanged isScreenOn->" + screenOn);
        if (!screenOn) {
            if (LockerSettings.isLockerEnabled()) {
                lockScreen();
            }  else {
                AppLogger.logDebugPersist("LockService", "onScreenStateChanged locker has been disabled");
                LockerViewController controller = LockerViewController.getInstance();
                if (controller.isShowing()) {
                    AppLogger.logDebugPersist("LockService", "onScreenStateChanged hide locker");
                    controller.hide();
                }
            }
        }
    }

    
}
