/*
 * A lazily created singleton that owns the locker view, a main-thread handler and the call-state
 * listener. showLocker and hide flip showing, and the watchers and callbacks check that flag
 * before acting. hide only moves the task back and posts ComponentCheckTask, which later calls
 * hideLocker; the flag lets a show in between cancel that removal. The package-private fields are
 * shared with the tasks and listeners built with this instance.
 */
package com.mobile.onelocker.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.mobile.app.AppContext;
import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.monitor.task.TopTaskWatcher;
import com.mobile.onelocker.notification.BaseNotificationManager;
import com.mobile.onelocker.receiver.SystemDialogListener;
import com.mobile.onelocker.receiver.SystemDialogReceiver;
import com.mobile.onelocker.widget.AppLayout;
import com.mobile.onelocker.widget.HookLayout;
import com.mobile.onelocker.widget.LockerContainerView;

/**
 * Shows the lock screen in LockActivity's window and takes it away again. One LockerContainerView
 * (layer stack rooted at the LockerView) is built on the first show and moved into whichever
 * LockActivity shows it. While the locker is up, three foreground watchers can bring it back: the
 * app launch watcher (camera shortcut), and the two that wait for the user to leave the system
 * settings (notification access, system password).
 */
public final class LockerViewController implements SystemDialogListener {

    private static final String TAG = "LockerViewController";

    /** Poll interval of the three watchers, in ms. */
    private static final long WATCH_INTERVAL = 500L;

    /**
     * After the home key the system holds back activity starts from the background for about five
     * seconds, so the launch watcher waits that long before it looks again.
     */
    private static final long RESUME_WATCHER_DELAY = 5000L;

    private static LockerViewController instance;

    private final Context context;
    /**
     * Bound to the main looper, so the posted hide step and the watcher resume run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks can cancel a pending resume before a new one is
     * posted.
     */
    private final Runnable resumeWatcherTask = new ResumeWatcherTask(this);

    private Activity activity;
    private LockerContainerView lockerLayout;
    private PhoneStateListener callStateListener;

    /**
     * Set by showLocker and cleared by hide and clearActivity. hideLocker and onSystemDialogClosed
     * act only on its current value.
     */
    boolean showing;
    /**
     * Apart from lastCallState's idle start, these call fields are not written in this class.
     */
    boolean ringingWhileShowing;
    boolean hideOnCall;
    boolean notificationPending;
    boolean clearPasswordPending;
    int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    final TelephonyManager telephonyManager;
    final TopTaskWatcher appLaunchWatcher;
    final TopTaskWatcher notificationWatcher;
    final TopTaskWatcher clearPasswordWatcher;

    private LockerViewController() {
        context = AppContext.getContext();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // All three watchers poll every 500 ms. Each listener decides what a change of the top
        // activity means.
        appLaunchWatcher = new TopTaskWatcher("AppLaunchWatcher", WATCH_INTERVAL, new LockOnComponentChange());
        notificationWatcher = new TopTaskWatcher("NotificationSettingsWatcher", WATCH_INTERVAL, new NotificationSettingsListener(this));
        clearPasswordWatcher = new TopTaskWatcher("ClearPasswordWatcher", WATCH_INTERVAL, new PasswordClearListener(this));
        SystemDialogReceiver.register(context, this);
        // The settings screens start listening when a lock is saved; a lock saved before this
        // process started needs the same.
        if (SecurityModeChecker.isSecureModeEnabled()) {
            startPhoneListening();
        }
    }

    /**
     * synchronized, so two threads asking first still get one controller, and its dialog receiver
     * is registered only once.
     */
    public static synchronized LockerViewController getInstance() {
        if (instance == null) {
            instance = new LockerViewController();
        }
        return instance;
    }

    public final Activity getActivity() {
        return activity;
    }

    public final boolean isShowing() {
        return showing;
    }

    /**
     * Puts the locker into the activity's window (building it the first time) and hands it the
     * reason and data. Any watcher waiting to bring the locker back is done once it is back.
     */
    public final void showLocker(Activity activity, String reason, Intent data) {
        AppLogger.logDebugPersist(TAG, "showLocker reason: " + reason);
        this.activity = activity;
        // Built once and reused by every later activity, so the view keeps its state between
        // shows.
        if (lockerLayout == null) {
            lockerLayout = new LockerContainerView(context);
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // A view can have only one parent, so it is taken out of an earlier activity's window
        // before setContentView. If it is already in this window, nothing is set again.
        if (lockerLayout.getParent() != content) {
            detachLocker();
            activity.setContentView(lockerLayout);
        }
        // Set before anything else, so a hideLocker still queued from an earlier hide finds the
        // locker shown and keeps the view attached.
        showing = true;

        appLaunchWatcher.stop();
        notificationPending = false;
        notificationWatcher.stop();
        clearPasswordPending = false;
        clearPasswordWatcher.stop();
        BaseNotificationManager.getInstance().onLockerShown();

        // Read before and after unlockWithIntent. A change from false to true means this very show
        // put up the password guide.
        boolean guideShown = LockerSettings.isGoSystemSettingsMaskShown();
        lockerLayout.unlockWithIntent(reason, data);
        // This show put up the guide to remove the system password: bring the locker back when the
        // user returns from the system settings it sends them to.
        if (!guideShown && LockerSettings.isGoSystemSettingsMaskShown()) {
            clearPasswordPending = true;
            clearPasswordWatcher.start();
        }
    }

    /**
     * Unlocks: its task goes behind the app the user returns to; then the locker leaves the window,
     * which puts its panel back for the next show, and that app is told to the notification manager.
     */
    public final void hide() {
        // A hide while already hidden does nothing, so each show leads to at most one
        // ComponentCheckTask.
        if (!showing) {
            return;
        }
        AppLogger.logDebugPersist(TAG, "hide");
        showing = false;
        appLaunchWatcher.stop();
        clearPasswordPending = false;
        clearPasswordWatcher.stop();
        if (activity != null) {
            // true moves the task back even when this activity is not the task's root.
            activity.moveTaskToBack(true);
        }
        // The top activity is read now and passed on. The removal itself runs on a later turn of
        // the main loop.
        handler.post(new ComponentCheckTask(this, TopTaskWatcher.getTopActivity(context)));
    }

    /**
     * Runs after hide, once the draw that may have ended the slide is done (leaving the window then
     * would recycle the cache it draws); does nothing if the locker was shown again meanwhile.
     */
    final void hideLocker(ComponentName lastApp) {
        // Example: hide followed by showLocker before this runs leaves showing true, so the view
        // stays and the notification manager is not told.
        if (!showing) {
            detachLocker();
            BaseNotificationManager.getInstance().onLockerHidden(lastApp);
        }
    }

    public final void clearActivity(Activity activity) {
        // A call for any activity other than the current one leaves everything untouched.
        if (this.activity != activity) {
            return;
        }
        this.activity = null;
        showing = false;
        appLaunchWatcher.stop();
        // Unlike hideLocker, this path does not tell the notification manager.
        detachLocker();
    }

    private void detachLocker() {
        if (lockerLayout != null && lockerLayout.getParent() != null) {
            ((ViewGroup) lockerLayout.getParent()).removeView(lockerLayout);
        }
    }

    /** After a new PIN is saved: a call that rings over the locker relocks it when it ends. */
    public final void refresh() {
        if (lockerLayout != null) {
            lockerLayout.refreshLockerView();
        }
        // Repeated calls are harmless, because startPhoneListening ignores a second start.
        startPhoneListening();
    }

    public final void startPhoneListening() {
        // At most one listener is registered. Further starts do nothing until stopPhoneListening
        // clears it.
        if (callStateListener == null) {
            callStateListener = new CallStateListener(this);
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public final void stopPhoneListening() {
        if (callStateListener != null) {
            // Passing LISTEN_NONE with the same listener object stops its callbacks.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
    }

    /**
     * On while an app opened over the locker (the camera shortcut) is in front: the locker comes
     * back as soon as another activity takes its place.
     */
    public final void setWatcherEnabled(boolean enabled) {
        // Enabling the watcher while the locker is hidden stops it instead of starting it.
        if (enabled && showing) {
            appLaunchWatcher.start();
        } else {
            appLaunchWatcher.stop();
        }
    }

    /** The user went to the system settings to grant notification access. */
    public final void markNotificationPending() {
        notificationPending = true;
        notificationWatcher.start();
    }

    /**
     * Home and recents take the user off an app opened over the locker. The launch watcher waits
     * until the system lets the locker start again, then reports the change; recents is closed at
     * once while the locker shows.
     */
    @Override
    public final void onSystemDialogClosed(String reason) {
        if (!showing) {
            return;
        }
        // The reasons are the strings of the system's close-dialogs broadcast. Any other reason is
        // ignored.
        boolean home = "homekey".equals(reason);
        boolean recents = "recentapps".equals(reason);
        if (!home && !recents) {
            return;
        }
        AppLogger.logDebugPersist(TAG, "onCloseSystemDialog reason: " + reason);
        // Only a running launch watcher is paused. Removing the pending resume first means
        // repeated presses restart the 5 s wait from the last press.
        if (appLaunchWatcher.isRunning()) {
            appLaunchWatcher.pause();
            handler.removeCallbacks(resumeWatcherTask);
            handler.postDelayed(resumeWatcherTask, RESUME_WATCHER_DELAY);
        }
        if (recents) {
            // Posted rather than run inline, so it runs after this callback returns.
            handler.post(new CloseRecentAppsTask());
        }
    }

    public final LockerContainerView getLockerLayout() {
        return lockerLayout;
    }

    public final HookLayout getHookLayout() {
        // Throws NullPointerException if called before the first showLocker has built the layout.
        return lockerLayout.getHookLayout();
    }

    public final AppLayout getAppLayout() {
        return lockerLayout.getAppLayout();
    }
}
