/*
 * Pattern-setup screen driven by a PatternStage state machine. updateStage applies each stage's
 * header text, left and right button modes, input enablement and check result, and the footer
 * buttons advance or reset the stage. The chosen pattern is held in chosenPattern and is saved
 * through WallpaperHelper only when Confirm is pressed in ChoiceConfirmed. refreshPatternState
 * runs on create and on every resume: it shows a guide to the system password settings when
 * LockerSettings reports lock type 1, and otherwise restarts at Introduction.
 */
package com.mobile.onelocker.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.widget.CheckResult;
import com.mobile.onelocker.widget.LockPatternView;
import com.mobile.onelocker.widget.OnPatternListener;
import com.mobilelocker.onelocker.R;

import java.util.List;

public class SettingPatternActivity extends SettingBaseActivity {

    private View clearLockGuide;
    private View setPatternLayout;
    private TextView goSettingsButton;
    private TextView titleView;

    LockPatternView patternView;
    TextView tipsText;
    TextView leftButton;
    TextView rightButton;

    /**
     * Pattern held between the first choice and confirmation; it is null at start and after Retry.
     */
    List chosenPattern = null;
    PatternStage stage = PatternStage.Introduction;

    /**
     * Posted only through resetPatternDelayed, which keeps a single pending instance.
     */
    Runnable clearRunnable = new ClearPatternRunnable(this);

    private OnPatternListener patternListener = new PatternListener(this);

    /**
     * Any pending clear is removed before posting, so repeated errors restart the 2000 ms wait
     * instead of stacking clears.
     */
    private void resetPatternDelayed() {
        patternView.removeCallbacks(clearRunnable);
        patternView.postDelayed(clearRunnable, 2000);
    }

    /**
     * Static package-level entry to the private updateStage, so objects built with this activity
     * can change the stage.
     */
    static void setStage(SettingPatternActivity activity, PatternStage stage) {
        activity.updateStage(stage);
    }

    // 根据当前的状态更新页面显示
    private void updateStage(PatternStage stage) {
        this.stage = stage;
        if (stage == PatternStage.ChoiceTooShort) {
            // The ChoiceTooShort header is a format string, and 4 is passed as its argument.
            tipsText.setText(getResources().getString(stage.headerMessage, 4));
        } else {
            tipsText.setText(stage.headerMessage);
        }

        if (stage.leftMode == LeftButtonMode.Gone) {
            this.leftButton.setVisibility(View.GONE);
        } else {
            this.leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(stage.leftMode.text);
            leftButton.setEnabled(stage.leftMode.enabled);
        }
        rightButton.setText(stage.rightMode.text);
        rightButton.setEnabled(stage.rightMode.enabled);

        // whether the pattern accepts input
        if (stage.patternEnabled) {
            patternView.setEnabled(true);
        } else {
            patternView.setEnabled(false);
        }

        // Every stage first resets the result to Correct. Only the two error stages below switch
        // it to Wrong and schedule a clear after 2000 ms.
        patternView.setCheckResult(CheckResult.Correct);

        // the rest of the stuff varies enough that it is easier just to handle
        // on a case by case basis.
        switch (this.stage) {
        case Introduction:
            patternView.clearPattern();
            break;
        case ChoiceTooShort:
            patternView.setCheckResult(CheckResult.Wrong);
            resetPatternDelayed();
            break;
        case NeedToConfirm:
            patternView.clearPattern();
            break;
        case ConfirmWrong:
            patternView.setCheckResult(CheckResult.Wrong);
            resetPatternDelayed();
            break;
        default:
            break;
        }
    }

    private void refreshPatternState() {
        int type = LockerSettings.getLockType();
        // Type 1 hides the setup area, shows the guide and sends an analytics event each time. Any
        // other type shows the setup area and restarts at Introduction, which clears the drawn
        // pattern but leaves chosenPattern as it was.
        if (type == 1) {
            this.setPatternLayout.setVisibility(View.GONE);
            this.clearLockGuide.setVisibility(View.VISIBLE);
            BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "pattern_system_settings", "show");
        } else {
            this.setPatternLayout.setVisibility(View.VISIBLE);
            this.clearLockGuide.setVisibility(View.GONE);
            updateStage(PatternStage.Introduction);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_set_pattern);

        this.clearLockGuide = findViewById(R.id.lssp_clear_lock_guide);
        this.setPatternLayout = findViewById(R.id.lssp_set_pattern);
        this.goSettingsButton = (TextView) findViewById(R.id.lssp_btn_go_settings);
        this.goSettingsButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.settings_set_pattern_title);
        titleView.setOnClickListener(this);

        this.tipsText = (TextView) findViewById(R.id.tv_set_pattern_tips);
        this.leftButton = (TextView) findViewById(R.id.tv_left);
        this.leftButton.setOnClickListener(this);

        this.rightButton = (TextView) findViewById(R.id.tv_right);
        this.rightButton.setOnClickListener(this);

        this.patternView = (LockPatternView) findViewById(R.id.set_pattern_view);
        this.patternView.setOnPatternListener(patternListener);
        this.patternView.initialize();

        this.titleView.setClickable(true);
        // This must run after every view lookup above, because updateStage writes to tipsText,
        // both buttons and patternView.
        refreshPatternState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on resume so that returning from the system password settings reflects a
        // changed lock type.
        refreshPatternState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.settings_set_pattern_title:
            this.onBackPressed();
            break;

        case R.id.lssp_btn_go_settings:
            WallpaperHelper.openPasswordSettings(this);
            BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "pattern_system_settings", "ok");
            break;

        case R.id.tv_left:
            // Retry drops the chosen pattern and restarts at Introduction, and Cancel leaves as
            // Back does. Any other visible left mode reaching here throws IllegalStateException.
            if (this.stage.leftMode == LeftButtonMode.Retry) {
                chosenPattern = null;
                this.patternView.clearPattern();
                updateStage(PatternStage.Introduction);
                break;
            }

            if (this.stage.leftMode != LeftButtonMode.Cancel) {
                throw new IllegalStateException("left footer button pressed, but stage of " + this.stage
                        + " doesn't make sense");
            }

            onBackPressed();
            break;
        case R.id.tv_right:

            // Continue is accepted only in FirstChoiceValid and moves to NeedToConfirm, keeping
            // chosenPattern.
            if (this.stage.rightMode == RightButtonMode.Continue) {
                if (this.stage != PatternStage.FirstChoiceValid) {
                    throw new IllegalStateException("expected ui stage " + PatternStage.FirstChoiceValid
                            + " when button is " + RightButtonMode.Continue);
                }

                updateStage(PatternStage.NeedToConfirm);
                break;
            }

            if (this.stage.rightMode == RightButtonMode.Confirm) {
                if (this.stage != PatternStage.ChoiceConfirmed) {
                    throw new IllegalStateException("expected ui stage " + PatternStage.ChoiceConfirmed
                            + " when button is " + RightButtonMode.Confirm);
                }

                // The PIN is cleared before the gesture key is saved, so only the pattern remains
                // set. Phone listening then starts, and a new SettingMainActivity is launched
                // before this screen finishes.
                List tempChosenPattern = chosenPattern;
                WallpaperHelper.clearPin();
                WallpaperHelper.saveGestureKey(tempChosenPattern);
                LockerViewController.getInstance().startPhoneListening();
                startActivity(new Intent(this, SettingMainActivity.class));
                finish();
            }
            
            // Right-button modes other than Continue and Confirm reach this break without any
            // action.
            break;

        default:
            break;
        }
    }
}
