/*
 * Sets up a PIN for the locker. When the lock type is 1 it shows only a guide with a button to the
 * system password settings; otherwise it runs a two-step entry. Once the stage is PinsValid, the
 * right button stores the typed PIN as firstPin and switches to a confirm panel of the same
 * length. Pin view keys go to a PinKeyListener, and setStage, shakeView and savePinAndFinish are
 * static helpers that take the activity as an argument. updateStage sets the tips text, footer
 * buttons and visible panels for each PinStep.
 */
package com.mobile.onelocker.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.util.SlideListener;
import com.mobile.onelocker.widget.LockPinView;
import com.mobile.onelocker.widget.OnPinKeyListener;
import com.mobile.onelocker.widget.PinCodePanelView;
import com.mobilelocker.onelocker.R;

public class SettingPinActivity extends SettingBaseActivity {

    /**
     * Shared listener that clears the confirm panel and re-enables the PIN view once an animation
     * ends.
     */
    SlideListener animationListener = new PinAnimationListener(this);

    /**
     * Receives the pin view's key events; it is registered in onCreate.
     */
    private OnPinKeyListener pinCallback = new PinKeyListener(this);

    private ViewGroup clearAllContainer;

    private View clearLockGuide;
    private View setPinLayout;
    private TextView goSettingsButton;
    private TextView titleView;
    TextView pinInput;
    ViewGroup tryContainer;
    LockPinView pinView;
    PinCodePanelView confirmPanel;
    private TextView tipsView;
    private Animation shakeAnimation;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Current step; updateStage changes it, and onClick checks it before acting on the footer
     * buttons.
     */
    PinStep stage = PinStep.Introduction;

    /**
     * PIN from the first entry, set when leaving PinsValid; its length sets the confirm panel's
     * length.
     */
    String firstPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_set_pin);
        clearLockGuide = findViewById(R.id.lssp_clear_lock_guide);
        setPinLayout = findViewById(R.id.lssp_set_pin);
        goSettingsButton = (TextView) findViewById(R.id.lssp_btn_go_settings);
        goSettingsButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.settings_set_pin_title);
        titleView.setOnClickListener(this);
        tipsView = (TextView) findViewById(R.id.tv_set_pin_tips);
        tryContainer = (ViewGroup) findViewById(R.id.pin_code_try_container);
        pinInput = (TextView) findViewById(R.id.pin_code_try);
        // Numeric password input type, so the digits are masked.
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        clearAllContainer = (ViewGroup) findViewById(R.id.clear_all_container);
        clearAllContainer.setOnClickListener(this);
        confirmPanel = (PinCodePanelView) findViewById(R.id.pin_code_confirm);
        leftButton = (TextView) findViewById(R.id.tv_left);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.tv_right);
        rightButton.setOnClickListener(this);
        pinView = (LockPinView) findViewById(R.id.set_pin_view);
        pinView.setPinListener(pinCallback);
        titleView.setClickable(true);

        // shakeAnimation is loaded only after this call, so nothing reached from refreshState may
        // animate.
        refreshState();
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the lock type on each return, e.g. after visiting system settings, and resets
        // the stage to Introduction.
        refreshState();
    }

    private void refreshState() {
        // Lock type 1 hides the PIN form, shows the guide to system settings and tracks that it
        // was shown.
        if (LockerSettings.getLockType() == 1) {
            setPinLayout.setVisibility(View.GONE);
            clearLockGuide.setVisibility(View.VISIBLE);
            BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "pattern_system_settings", "show");
        } else {
            setPinLayout.setVisibility(View.VISIBLE);
            clearLockGuide.setVisibility(View.GONE);
            confirmPanel.setConfirmMode(false);
            updateStage(PinStep.Introduction);
        }
    }

    /**
     * The one shake animation object is shared, so each call replaces its listener; passing null,
     * as shakeView does, drops the previous one.
     */
    final void animateView(View view, Animation.AnimationListener listener) {
        shakeAnimation.setAnimationListener(listener);
        view.startAnimation(shakeAnimation);
    }

    static void shakeView(SettingPinActivity activity, View view) {
        activity.animateView(view, null);
    }

    static void setStage(SettingPinActivity activity, PinStep step) {
        activity.updateStage(step);
    }

    // Stores the confirmed pin and returns to the main settings
    static void savePinAndFinish(SettingPinActivity activity) {
        // Reads the confirm panel's PIN rather than firstPin.
        String pin = activity.confirmPanel.getPin();
        // The stored gesture is cleared before the PIN is saved, and the locker view is refreshed
        // only after both.
        WallpaperHelper.clearGesture();
        WallpaperHelper.savePin(pin);
        LockerViewController.getInstance().refresh();
        activity.startActivity(new Intent(activity, SettingMainActivity.class));
        activity.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                // The left button acts only as Cancel; a click in any other state throws.
                if (stage.cancelState == ButtonState.Cancel) {
                    onBackPressed();
                } else {
                    throw new IllegalStateException("left footer button pressed, but stage of " + stage + " doesn't make sense");
                }
                break;
            case R.id.tv_right:
                // With any other continue state the click is ignored; Continue outside PinsValid
                // throws.
                if (stage.continueState == ContinueState.Continue) {
                    if (stage == PinStep.PinsValid) {
                        // goto next step
                        firstPin = pinInput.getText().toString();
                        pinInput.setText("");
                        confirmPanel.setConfirmMode(true);
                        // E.g. a 6-digit first PIN sets a confirm length of 6; the try field was
                        // emptied just before.
                        confirmPanel.setPinLength(firstPin.length());
                        updateStage(PinStep.NeedToConfirm);
                    } else {
                        throw new IllegalStateException("expected ui stage " + PinStep.PinsValid + " when button is " + ContinueState.Continue);
                    }
                }
                break;
            case R.id.lssp_btn_go_settings:
                WallpaperHelper.openPasswordSettings(SettingPinActivity.this);
                break;
            case R.id.clear_all_container:
                // Clear all empties the try field and goes back to Introduction.
                pinInput.setText("");
                updateStage(PinStep.Introduction);
                break;
            case R.id.settings_set_pin_title:
                onBackPressed();
                break;
            default:
                break;
        }
        // A second switch records analytics for the settings button after its action has run.
        switch (view.getId()) {
            case R.id.lssp_btn_go_settings:
                BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "pattern_system_settings", "ok");
                break;
        }
    }

    void updateStage(PinStep stage) {
        this.stage = stage;
        // Footer buttons follow the stage's ButtonState and ContinueState: Gone hides a button,
        // any other state sets its label and enabled flag.
        if (stage.cancelState == ButtonState.Gone) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(stage.cancelState.labelRes);
            leftButton.setEnabled(stage.cancelState.enabled);
        }
        if (stage.continueState == ContinueState.Gone) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(stage.continueState.labelRes);
            rightButton.setEnabled(stage.continueState.enabled);
        }
        // Only the listed cases touch the tips and panels; any other PinStep changes only the
        // stage and buttons.
        switch (stage) {
            case Introduction:
                tipsView.setText(stage.labelRes);
                confirmPanel.setVisibility(View.GONE);
                tryContainer.setVisibility(View.VISIBLE);
                clearAllContainer.setVisibility(View.GONE);
                break;
            case PinsTooShort:
                // The stage label is a format string taking 4 and 8 as its two arguments.
                tipsView.setText(getString(stage.labelRes,
                        Integer.valueOf(4),
                        Integer.valueOf(8)));
                break;
            case PinsTooLong:
                tipsView.setText(getString(stage.labelRes,
                        Integer.valueOf(4),
                        Integer.valueOf(8)));
                // Unlike PinsTooShort, this case shows the clear-all control.
                clearAllContainer.setVisibility(View.VISIBLE);
                break;
            case PinsValid:
                tipsView.setText(stage.labelRes);
                clearAllContainer.setVisibility(View.GONE);
                break;
            // NeedToConfirm swaps the try field for the confirm panel and then falls through to
            // ConfirmWrong to set the tips text.
            case NeedToConfirm:
                confirmPanel.setVisibility(View.VISIBLE);
                tryContainer.setVisibility(View.GONE);
            case ConfirmWrong:
                tipsView.setText(stage.labelRes);
                break;
        }
    }
}
