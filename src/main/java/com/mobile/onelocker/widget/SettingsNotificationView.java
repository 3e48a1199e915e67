/*
 * Shows the locker's notification settings screen. It has a master on/off row, a list of apps with
 * checkboxes that select packages for notifications, and a dialog asking the user to grant
 * notification access. show() makes the view visible, starts an AppListLoader on the thread pool
 * and, from BaseNotificationManager.isAccessGranted(), decides whether the access dialog appears;
 * onLoaded later fills the list. refreshState() dims, masks and enables the controls; it runs
 * after inflation, after each show() and after each master toggle. Dismissal goes through the
 * SettingsNotificationLayer given to setController, so that must be set before any click or back
 * key arrives.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.app.AppContext;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.layer.ui.SettingsNotificationLayer;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.monitor.task.TopTaskWatcher;
import com.mobile.onelocker.notification.BaseNotificationManager;
import com.mobile.onelocker.notification.adapter.AppListAdapter;
import com.mobile.onelocker.notification.adapter.AppViewHolder;
import com.mobile.onelocker.notification.apps.AppInfo;
import com.mobile.onelocker.notification.apps.AppListCallback;
import com.mobile.onelocker.notification.apps.AppListLoader;
import com.mobile.onelocker.notification.apps.NotificationAppList;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;

public class SettingsNotificationView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, AppListCallback {

    /**
     * Layer that performs the animated dismissal; null until setController is called.
     */
    private SettingsNotificationLayer controller;

    private View enableRow;
    private CheckBox enableCheckBox;
    private TextView titleView;

    private ListView appListView;
    private ProgressBar progressBar;
    private AppListAdapter adapter;

    private View maskView;
    private View maskSwitchView;

    private Animation hideAnimation;
    private Animation showAnimation;

    private LinearLayout dialogLayout;
    private TextView leftButton;
    private TextView rightButton;
    private TextView messageView;

    /**
     * Apps handed to onLoaded; onItemClick indexes it by list position. Stays null until onLoaded
     * gets a non-null list.
     */
    private ArrayList appList = null;

    /**
     * Value of the "is_first_show" preference, read at the start of the latest show() before it is
     * cleared. It picks the "first" or "none_first" label for every later dialog analytics event.
     */
    private boolean firstShow;

    public SettingsNotificationView(Context context) {
        super(context);
    }

    public SettingsNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsNotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void trackEnter() {
        BelugaBoostAnalytics.trackEvent("notification_setting", "enter");
    }

    /**
     * Turns the first-show flag into the label attached to dialog analytics events.
     */
    private static String getFirstShowTag(boolean firstShow) {
        return firstShow ? "first" : "none_first";
    }

    public final void setController(SettingsNotificationLayer controller) {
        this.controller = controller;
    }

    /**
     * Receives the loaded apps. A null list leaves the progress bar spinning and installs no
     * adapter or item listener, so onItemClick can run only once a list exists.
     */
    @Override
    public final void onLoaded(ArrayList apps) {
        appList = apps;
        if (appList != null) {
            this.adapter = new AppListAdapter(getContext(), appList);
            appListView.setAdapter(this.adapter);
            appListView.setOnItemClickListener(this);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Calls made while already visible skip the animation and the reload. The first-show read, the
     * dialog visibility and refreshState still run on every call, so a later show() picks up
     * access granted in the meantime.
     */
    public final void show(boolean animated) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (animated) {
                startAnimation(showAnimation);
            }
            new AppListLoader(this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
        // Defaults to true, so the first show without access reports "first" and then writes
        // false; later shows report "none_first".
        firstShow = WallpaperHelper.getBooleanPreference(AppContext.getContext(),
                null, "is_first_show", true);
        if (!BaseNotificationManager.getInstance().isAccessGranted()) {
            dialogLayout.setVisibility(View.VISIBLE);
            if (firstShow) {
                WallpaperHelper.putBooleanPreference(AppContext.getContext(), null, "is_first_show", false);
            }
            BelugaBoostAnalytics.trackEvent("notification_setting",
                    "show_dialog", getFirstShowTag(firstShow));
        } else {
            dialogLayout.setVisibility(View.GONE);
        }
        refreshState();
    }

    public final void hide(boolean animated) {
        if (getVisibility() != GONE) {
            if (animated) {
                startAnimation(hideAnimation);
            }
            setVisibility(GONE);
        }
    }

    /**
     * Handles only the back key. On ACTION_DOWN it logs (when the access dialog is up), dismisses
     * and consumes the event; the matching ACTION_UP and every other key return false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (dialogLayout.getVisibility() == View.VISIBLE) {
                        BelugaBoostAnalytics.trackEvent("notification_setting",
                                "click_back_key", getFirstShowTag(firstShow));
                    }
                    controller.dismissAnimated(true);
                    return true;
                }
            break;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // isRapidClick filters quick repeat taps so one gesture cannot dismiss twice.
            case R.id.settings_notification_title:
                if (!ScreenUtils.isRapidClick()) {
                    if (dialogLayout.getVisibility() == View.VISIBLE) {
                        BelugaBoostAnalytics.trackEvent("notification_setting",
                                "click_back", getFirstShowTag(firstShow));
                    }
                    controller.dismissAnimated(true);
                }
                break;

            // The click lands on the whole row, not the checkbox, so the checkbox is flipped here
            // by hand. The new value goes to the manager before refreshState restyles the screen.
            case R.id.enable_notification:
                boolean check = !enableCheckBox.isChecked();
                enableCheckBox.setChecked(check);
                BaseNotificationManager.getInstance().setNotificationEnabled(check);
                BelugaBoostAnalytics.trackEvent("notification_setting",
                        "click", check ? "true" : "false");
                refreshState();
                break;

            case R.id.left_btn:
                controller.dismissAnimated(true);
                BelugaBoostAnalytics.trackEvent("notification_setting",
                        "click_cancel", getFirstShowTag(firstShow));
                break;

            // Marks the notification as pending on the view controller and opens the system access
            // settings. It then starts the watcher, which reports through
            // PermissionChangeListener.
            case R.id.right_btn:
                LockerViewController.getInstance().markNotificationPending();
                BaseNotificationManager.getInstance().openAccessSettings();
                BelugaBoostAnalytics.trackEvent("notification_setting",
                        "click_enable", getFirstShowTag(firstShow));
                watcher.start();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = getContext();

        // Both animations are loaded once here; only the hide animation gets a listener, and
        // show() plays the show animation as is.
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
        hideAnimation.setAnimationListener(new HideAnimationListener());
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);

        enableCheckBox = (CheckBox) findViewById(R.id.checkbox_enable_notification);
        // Seeds the master checkbox from the stored setting; from then on refreshState reads the
        // checkbox, not the manager.
        enableCheckBox.setChecked(BaseNotificationManager.getInstance().isNotificationEnabled());
        enableRow = findViewById(R.id.enable_notification);
        enableRow.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.settings_notification_title);
        titleView.setOnClickListener(this);

        appListView = (ListView) findViewById(R.id.app_listview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The spinner stays up until onLoaded receives a non-null list.
        progressBar.setVisibility(View.VISIBLE);
        maskView = findViewById(R.id.mask);
        maskSwitchView = findViewById(R.id.mask_switch);

        dialogLayout = (LinearLayout) findViewById(R.id.dialog);
        leftButton = (TextView) findViewById(R.id.left_btn);
        rightButton = (TextView) findViewById(R.id.right_btn);
        messageView = (TextView) findViewById(R.id.message);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        messageView.setText(getContext().getResources().
                getString(R.string.notification_dialog_content));
        leftButton.setText(getContext().getResources().
                getString(R.string.notification_dialog_left_btn));
        rightButton.setText(getContext().getResources().
                getString(R.string.notification_dialog_right_btn));

        // Runs last because it uses the checkbox, masks, row and list looked up above.
        refreshState();
    }

    /**
     * Toggles one app, taking the holder's checkbox as the current state. The new value is copied
     * into the row's AppInfo, stored in CustomAppDB and mirrored in the manager's selected
     * packages. For packages NotificationAppList treats as default, the choice is also saved as a
     * boolean preference keyed by package name; unchecking a default package stores false under
     * its name.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AppViewHolder holder = (AppViewHolder) view.getTag();
        CheckBox cb = holder.enabledBox;
        boolean checked = cb.isChecked();
        AppInfo info = (AppInfo) appList.get(position);
        String packageName = info.getPackageName();
        boolean defaultPkg = NotificationAppList.isDefault(packageName);
        // toggle
        if (checked) {
            cb.setChecked(false);
            info.setChecked(cb.isChecked());
            CustomAppDB.removeSelectedApp(packageName);
            BaseNotificationManager.getInstance().removeSelectedPackage(packageName);
            if (defaultPkg) {
                WallpaperHelper.putBooleanPreference(AppContext.getContext(),
                        null, packageName, false);
            }
        } else {
            cb.setChecked(true);
            info.setChecked(cb.isChecked());
            CustomAppDB.addSelectedApp(packageName);
            BaseNotificationManager.getInstance().addSelectedPackage(packageName);
            if (defaultPkg) {
                WallpaperHelper.putBooleanPreference(AppContext.getContext(),
                        null, packageName, true);
            }
        }
    }

    /**
     * Three states. Enabled without access: both masks show, the list and row are dimmed to 0.4,
     * and the row's click listener is removed. Enabled with access: full opacity, masks hidden,
     * row clickable. Disabled: the row stays opaque and clickable so it can be turned back on,
     * while the list is dimmed under the mask and the switch mask is hidden.
     */
    private void refreshState() {
        if (enableCheckBox.isChecked()&& !BaseNotificationManager.getInstance().isAccessGranted()) {
            maskView.setOnClickListener(null);
            maskSwitchView.setOnClickListener(null);
            enableRow.setOnClickListener(null);
            appListView.setAlpha(0.4f);
            enableRow.setAlpha(0.4f);
            maskView.setVisibility(VISIBLE);
            maskSwitchView.setVisibility(VISIBLE);
        } else if (enableCheckBox.isChecked()) {
            appListView.setAlpha(1f);
            enableRow.setAlpha(1f);
            maskView.setOnClickListener(this);
            maskView.setVisibility(GONE);
            maskSwitchView.setVisibility(GONE);
            enableRow.setOnClickListener(this);
        } else {
            enableRow.setAlpha(1f);
            enableRow.setOnClickListener(this);
            maskView.setOnClickListener(null);
            appListView.setAlpha(0.4f);
            maskView.setVisibility(VISIBLE);
            maskSwitchView.setVisibility(GONE);
        }
    }

    /**
     * Polling watcher (interval argument 200) built with this view; only the dialog's enable
     * button starts it.
     */
    TopTaskWatcher watcher = new TopTaskWatcher("ServiceEnableWatcher", 200,
                new PermissionChangeListener(this));
}
