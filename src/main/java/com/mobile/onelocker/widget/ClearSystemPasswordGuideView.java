/*
 * Overlay that shows up to two guide masks, one for system settings and one for the locker's own
 * settings, and logs a show, cancel or ok analytics event for each. setGuideVisibility picks which
 * masks show and hides the whole overlay when neither does. onClick handles the close, go-settings
 * and mask taps. While visible, the overlay swallows every touch. The child views are bound in
 * onFinishInflate, so the other methods rely on inflation having finished outside the layout
 * editor.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.app.AppContext;
import com.mobile.onelocker.setting.SettingMainActivity;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.track.EventSender;
import com.mobilelocker.onelocker.R;

public class ClearSystemPasswordGuideView extends FrameLayout implements View.OnClickListener {

    private TextView goSettingsButton;
    private ImageButton goSettingsIcon;
    private ImageView closeButton;

    private View systemSettingsMask;
    private View lockerSettingsMask;

    public ClearSystemPasswordGuideView(Context context) {
        super(context);
    }

    public ClearSystemPasswordGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearSystemPasswordGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each true flag logs its own show event, so two true flags log two events. The overlay shows
     * when at least one mask does: (false, true) shows only the locker mask, and (false, false)
     * hides the overlay altogether.
     */
    public final void setGuideVisibility(boolean systemSettingsChanged, boolean lockerSettingsChanged) {
        if (systemSettingsChanged) {
            BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "system_settings", "show");
        }
        if (lockerSettingsChanged) {
            BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "locker_settings", "show");
        }
        systemSettingsMask.setVisibility(systemSettingsChanged ? View.VISIBLE : View.GONE);
        lockerSettingsMask.setVisibility(lockerSettingsChanged ? View.VISIBLE : View.GONE);
        if (systemSettingsChanged || lockerSettingsChanged) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the overlay is showing, its children still get the event but true is returned
        // regardless, so touches never reach the views behind it. When it is GONE, normal dispatch
        // decides.
        if (getVisibility() != View.GONE) {
            super.dispatchTouchEvent(ev);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Closing hides the system mask and the overlay but leaves the locker mask's
            // visibility as it was.
            case R.id.snpg_iv_close: {
                systemSettingsMask.setVisibility(View.GONE);
                setVisibility(View.GONE);
                BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "system_settings", "cancel");
                break;
            }
            case R.id.cspg_frame_go_locker_settings_mask: {
                lockerSettingsMask.setVisibility(View.GONE);
                setVisibility(View.GONE);
                BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "locker_settings", "cancel");
                break;
            }
            case R.id.snpg_btn_go_settings: {
                // Opens password settings through WallpaperHelper and leaves the overlay and masks
                // as they are.
                WallpaperHelper.openPasswordSettings(getContext());
                BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "system_settings", "ok");
                break;
            }

            case R.id.gsg_iv_go_settings: {
                lockerSettingsMask.setVisibility(View.GONE);
                setVisibility(View.GONE);

                // Starting an activity from a context that may not be an activity needs
                // FLAG_ACTIVITY_NEW_TASK, so the flag is set before startActivity.
                Intent startIntent = new Intent(AppContext.getContext(), SettingMainActivity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(startIntent);

                EventSender.trackEvent("setting", "show", "");
                BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "locker_settings", "ok");
                break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the children are not looked up, so the fields stay null there.
        if (isInEditMode()) {
            return;
        }

        closeButton = (ImageView) findViewById(R.id.snpg_iv_close);
        closeButton.setOnClickListener(this);

        goSettingsButton = (TextView) findViewById(R.id.snpg_btn_go_settings);
        goSettingsButton.setOnClickListener(this);

        goSettingsIcon = (ImageButton) findViewById(R.id.gsg_iv_go_settings);
        goSettingsIcon.setOnClickListener(this);

        systemSettingsMask = findViewById(R.id.cspg_frame_go_system_settings_mask);

        lockerSettingsMask = findViewById(R.id.cspg_frame_go_locker_settings_mask);
        // A tap on the locker mask itself counts as a cancel in onClick.
        lockerSettingsMask.setOnClickListener(this);
    }
}
