/*
 * Main settings screen of the locker. It reads LockerSettings and PopupDispatcher to fill its
 * checkboxes, feature indicators and security-mode label, and routes each click through one
 * onClick switch. Toggles write back to LockerSettings, and the security, weather and picks rows
 * open their own setting activities. The activity registers as a SettingsListener so that
 * onSettingsChanged keeps the update indicator and the enable checkbox in step with stored values.
 * A one-time mask overlay points to the security settings, and leaving the screen either reopens
 * LockActivity or hides the locker view, depending on whether the locker is enabled.
 */
package com.mobile.onelocker.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.event.ResetLockPatternPanelEvent;
import com.mobile.onelocker.manager.LockerFeature;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.PopupDispatcher;
import com.mobile.onelocker.manager.SettingsListener;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobilelocker.onelocker.R;
import com.moible.push.PushHelper;

import de.greenrobot.event.EventBus;

public class SettingMainActivity extends SettingBaseActivity implements SettingsListener {

    private CheckBox enableLockerCheckBox;
    private CheckBox leftHandModeCheckBox;
    private CheckBox statusBarCheckBox;

    /**
     * Overlay that onCreate may show once; tapping the overlay or its security link hides it
     * again.
     */
    private View maskFrame;
    private TextView maskSecuritySettings;

    private View enableLockerView;
    private View checkUpdateButton;
    private View weatherButton;
    private View picksButton;
    private View statusBarButton;
    private View securityButton;

    private View weatherIndicator;
    private View statusBarIndicator;
    private View securityIndicator;

    /**
     * Dot that is visible while PopupDispatcher has NEW_UPDATE enabled; only onSettingsChanged
     * changes its visibility.
     */
    private View newUpdateIndicator = null;

    private TextView titleView;
    private TextView securityModeText;

    /**
     * Maps SecurityModeChecker's mode to a label: 1 shows the pattern string, 2 the PIN string,
     * and any other value the none string. It runs in onCreate and again in onResume, so the label
     * reflects a change made in SettingPassWordActivity after the user returns.
     */
    private void updateSecurityModeText() {
        int mode = SecurityModeChecker.getSecurityMode();
        switch (mode) {
        case 1:
            securityModeText.setText(R.string.security_pattern);
            break;
        case 2:
            securityModeText.setText(R.string.security_pin);
            break;
        default:
            securityModeText.setText(R.string.security_none);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_main);
        LockerSettings.requestSettingInfo(true);
        LockerSettings.checkForUpdate(true);
        PushHelper.reportView(getApplicationContext(), true, "settingView");
        PopupDispatcher.getInstance();

        maskFrame = findViewById(R.id.lsm_frame_mask);
        maskFrame.setOnClickListener(this);
        maskSecuritySettings = (TextView) findViewById(R.id.lsm_mask_security_settings);
        maskSecuritySettings.setOnClickListener(this);

        this.titleView = (TextView) findViewById(R.id.settings_main_title);
        this.titleView.setOnClickListener(this);

        newUpdateIndicator = findViewById(R.id.new_update_indicator);

        // This checkbox gets no click listener here; onLeftHandMode flips it.
        leftHandModeCheckBox = (CheckBox) findViewById(R.id.checkbox_left_hand_mode);
        leftHandModeCheckBox.setChecked(LockerSettings.isLeftHandMode());

        enableLockerCheckBox = (CheckBox) findViewById(R.id.checkbox_enable_locker);
        enableLockerCheckBox.setChecked(LockerSettings.isLockerEnabled());

        enableLockerView = findViewById(R.id.enable_locker);
        enableLockerView.setOnClickListener(this);

        checkUpdateButton = findViewById(R.id.check_update);
        checkUpdateButton.setOnClickListener(this);
        
        weatherButton = findViewById(R.id.btn_weather);
        weatherButton.setOnClickListener(this);

        weatherIndicator = findViewById(R.id.settings_weather_indicator);
        // Each feature row gets a dot that is visible only while PopupDispatcher reports that
        // feature enabled; clicking the row hides the dot and dismisses the feature.
        weatherIndicator.setVisibility(PopupDispatcher.getInstance().isEnabled(LockerFeature.WEATHER) ? View.VISIBLE : View.GONE);

        statusBarButton = findViewById(R.id.btn_set_statusbar_status);
        statusBarCheckBox = (CheckBox) findViewById(R.id.checkbox_statusbar_status);
        statusBarCheckBox.setChecked(LockerSettings.needHideStatusBar());

        statusBarButton.setOnClickListener(this);

        statusBarIndicator = findViewById(R.id.settings_statusbar_status_indicator);
        statusBarIndicator.setVisibility(PopupDispatcher.getInstance().isEnabled(LockerFeature.HIDE_STATUS_BAR) ? View.VISIBLE
                : View.GONE);
        
        securityButton = findViewById(R.id.btn_settings_security);
        securityButton.setOnClickListener(this);

        securityIndicator = findViewById(R.id.settings_security_indicator);
        securityIndicator.setVisibility(PopupDispatcher.getInstance().isEnabled(LockerFeature.SECURITY) ? View.VISIBLE : View.GONE);
        
        securityModeText = (TextView) findViewById(R.id.nav_settings_security_mode);
        
        this.picksButton = findViewById(R.id.picks);
        this.picksButton.setOnClickListener(this);
        if (LockerSettings.isShowPicks()) {
            this.picksButton.setVisibility(View.VISIBLE);
        } else {
            this.picksButton.setVisibility(View.GONE);
        }

        // The activity registers first and then calls onSettingsChanged directly, so the update
        // indicator and the enable checkbox are filled once now instead of waiting for the first
        // change notification.
        LockerSettings.addListener(this);
        this.onSettingsChanged();
        
        updateSecurityModeText();

        // Mask rule: once the main mask has been marked shown it stays hidden. Otherwise it is
        // shown, and marked, only when the go-locker mask flag is already set. If neither flag is
        // set, the mask keeps whatever visibility the layout gives it.
        if (LockerSettings.isSettingsMainMaskShown()) {
            maskFrame.setVisibility(View.GONE);
        } else if (LockerSettings.isGoLockerSettingsMaskShown()) {
            LockerSettings.markSettingsMainMaskShown();
            maskFrame.setVisibility(View.VISIBLE);
            BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "locker_security", "show");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateSecurityModeText();
    }

    /**
     * Toggles left-hand mode from a row view. The checkbox is looked up inside v, so v must
     * contain checkbox_left_hand_mode, and the new value is the inverse of its current state. The
     * public (View) signature is the form used by android:onClick handlers declared in layouts.
     */
    public void onLeftHandMode(View v) {
        CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox_left_hand_mode);
        boolean newValue = !cb.isChecked();
        cb.setChecked(newValue);
        LockerSettings.setLeftHandMode(newValue);
    }

    @Override
    public void onBackPressed() {
        // The reset event is posted before leaving so subscribers to ResetLockPatternPanelEvent
        // can reset their pattern panel. A disabled locker has its view hidden, and an enabled one
        // reopens LockActivity with the back_from_settings reason. The activity finishes in both
        // cases, and super.onBackPressed is not called.
        EventBus.getDefault().post(new ResetLockPatternPanelEvent());

        if (!LockerSettings.isLockerEnabled()) {
            LockerViewController.getInstance().hide();
        }

        if (LockerSettings.isLockerEnabled()) {
            LockActivity.startWithReason(this, "back_from_settings");
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
        case R.id.settings_main_title:
            this.onBackPressed();
            break;

        case R.id.enable_locker:
            BehaviorTracker.getInstance().appendStep(28);
            // Only the stored flag is flipped here; onSettingsChanged is where the checkbox is
            // re-read from LockerSettings.
            boolean enabled = !LockerSettings.isLockerEnabled();
            AppLogger.logDebugPersist("SettingMainActivity", "onEnableLocker " + enabled);
            LockerSettings.setLockerEnabled(enabled);
            break;
            
        case R.id.btn_settings_security:
            // Opening a row whose dot is visible hides the dot locally and tells PopupDispatcher
            // to dismiss that feature.
            if (this.securityIndicator.getVisibility() == View.VISIBLE) {
                this.securityIndicator.setVisibility(View.GONE);
                PopupDispatcher.getInstance().dismiss(LockerFeature.SECURITY);
            }
            BehaviorTracker.getInstance().appendStep(29);
            Intent securityIntent = new Intent(this, SettingPassWordActivity.class);
            startActivity(securityIntent);
            break;

        case R.id.btn_weather:
            if (this.weatherIndicator.getVisibility() == View.VISIBLE) {
                this.weatherIndicator.setVisibility(View.GONE);
                PopupDispatcher.getInstance().dismiss(LockerFeature.WEATHER);
            }
            BehaviorTracker.getInstance().appendStep(30);
            Intent weatherIntent = new Intent(this, SettingWeatherActivity.class);
            startActivity(weatherIntent);
            BelugaBoostAnalytics.trackEvent("weather", "click", "weather");
            break;

        case R.id.btn_set_statusbar_status:
            BehaviorTracker.getInstance().appendStep(31);
            if (this.statusBarIndicator.getVisibility() == View.VISIBLE) {
                this.statusBarIndicator.setVisibility(View.GONE);
                PopupDispatcher.getInstance().dismiss(LockerFeature.HIDE_STATUS_BAR);
            }
            
            // Reuses the enabled variable declared in the enable_locker case, because all cases of
            // a switch share one scope. The checkbox drives the toggle: its inverse is shown,
            // stored as the status-bar setting, and applied to a running LockActivity through
            // updateWindowFlags, so the locker window changes without reopening.
            enabled = !statusBarCheckBox.isChecked();
            statusBarCheckBox.setChecked(enabled);
            LockerSettings.setStatusBarHidden(enabled);
            Activity locker = LockerViewController.getInstance().getActivity();
            if (locker instanceof LockActivity) {
                ((LockActivity) locker).updateWindowFlags();
            }
            this.updateStatusBar();
            break;

        case R.id.picks:
            BehaviorTracker.getInstance().appendStep(34);
            BelugaBoostAnalytics.trackEvent("picks", "enter_picks");
            Intent picksIntent = new Intent(this, SettingPicksActivity.class);
            startActivity(picksIntent);
            break;

        // 检查更新
        case R.id.check_update:
            BehaviorTracker.getInstance().appendStep(32);
            // Unlike the other rows, this case does not hide the indicator; only onSettingsChanged
            // changes its visibility.
            if (this.newUpdateIndicator.getVisibility() == View.VISIBLE) {
                PopupDispatcher.getInstance().dismiss(LockerFeature.NEW_UPDATE);
            }

            if (LockerSettings.isClientUpdateAvailable()) { // 有新版本的提示
                // Opens the store listing for this app's own package. FLAG_ACTIVITY_NEW_TASK is
                // needed because the start goes through the application context rather than this
                // activity. Any exception, such as no app handling the market URI, falls back to a
                // toast.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getApplicationContext().startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this,
                            getResources().getString(R.string.please_install_google_play_app), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {// 没有新版本的提示
                Toast.makeText(this, getResources().getString(R.string.latest_version), Toast.LENGTH_SHORT).show();
            }
            break;

        case R.id.lsm_frame_mask:
            // Tapping the mask only hides it; the shown flag was already stored in onCreate, so it
            // will not come back.
            maskFrame.setVisibility(View.GONE);
            BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "locker_security", "cancel");
            break;

        case R.id.lsm_mask_security_settings:
            // Same destination as the security row, but this path does not touch the SECURITY
            // indicator.
            BehaviorTracker.getInstance().appendStep(29);
            maskFrame.setVisibility(View.GONE);
            securityIntent = new Intent(this, SettingPassWordActivity.class);
            startActivity(securityIntent);
            BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "locker_security", "ok");
            break;

        default:
            break;
        }
    }

    @Override
    public final void onSettingsChanged() {
        PopupDispatcher.getInstance();
        // Visibility is written only when it differs from the current value. The enable checkbox
        // is always overwritten from LockerSettings, which is how the enable_locker click becomes
        // visible.
        int visibility = PopupDispatcher.getInstance().isEnabled(LockerFeature.NEW_UPDATE) ? View.VISIBLE : View.GONE;
        if (this.newUpdateIndicator.getVisibility() != visibility) {
            this.newUpdateIndicator.setVisibility(visibility);
        }

        this.enableLockerCheckBox.setChecked(LockerSettings.isLockerEnabled());
    }
}
