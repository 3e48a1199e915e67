/*
 * Tips panel over the app-list grids with three modes, each with its own message and analytics
 * label: 1 auto_not_changed, 2 auto_changed, 3 back_changed. setGrids must be called before
 * setMode, which dims both grids to 40% and shows the panel. A tap then restores full alpha and
 * acts according to the mode, either calling the registered GuideCallback or switching the slide
 * mode to AUTO. The callback is held weakly, so the panel never keeps it alive. Once it is
 * collected, every tap is ignored. dismiss hides the panel and logs the cancel for the current
 * mode.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.custom_applist.PickAppGridView;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.manager.SlideMode;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class CustomAppListTips extends RelativeLayout implements View.OnClickListener {

    /**
     * Starts at 1, so dismiss and onClick act as the auto_not_changed tip until setMode is called.
     */
    private int mode = 1;
    private PickAppGridView pickAppGrid;
    private AppShowGridView appShowGrid;
    private TextView tipsContent;
    private TextView yesButton;
    private TextView noButton;

    /**
     * Starts as an empty reference rather than null, so get() returns null until setCallback
     * stores a callback.
     */
    private WeakReference callback = new WeakReference(null);

    public CustomAppListTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static void trackAutoChangedCancel() {
        BelugaBoostAnalytics.trackEvent("app_list", "auto_changed", "cancel");
    }

    private static void trackAutoNotChangedCancel() {
        BelugaBoostAnalytics.trackEvent("app_list", "auto_not_changed", "cancel");
    }

    private static void trackBackChangedCancel() {
        BelugaBoostAnalytics.trackEvent("app_list", "back_changed", "cancel");
    }

    /**
     * Throws NullPointerException if setGrids has not been called yet.
     */
    public final void setContentAlpha(float alpha) {
        appShowGrid.setAlpha(alpha);
        pickAppGrid.setAlpha(alpha);
    }

    public final void setMode(int mode) {
        // The grids are dimmed before the mode is checked. An invalid mode throws and leaves the
        // mode field at its previous value.
        setContentAlpha(0.4f);
        switch(mode) {
            case 1:
                this.mode = mode;
                tipsContent.setText(R.string.custom_tips_auto_not_change);
                setVisibility(VISIBLE);
                break;
            case 2:
                this.mode = mode;
                tipsContent.setText(R.string.custom_tips_auto_change);
                setVisibility(VISIBLE);
                break;
            case 3:
                this.mode = mode;
                tipsContent.setText(R.string.custom_tips_back);
                setVisibility(VISIBLE);
                break;
            default:
                throw new IllegalArgumentException("invalid dialog mode # " + mode);
        }
    }

    public final void setGrids(AppShowGridView appShowGrid, PickAppGridView pickAppGrid) {
        this.appShowGrid = appShowGrid;
        this.pickAppGrid = pickAppGrid;
    }

    public final void setCallback(GuideCallback callback) {
        // A null argument is ignored and the previous callback stays in place, so this method
        // cannot clear the reference.
        if (callback != null) {
            this.callback = new WeakReference(callback);
        }
    }

    public final boolean isShowing() {
        return getVisibility() == View.VISIBLE;

    }

    public final void dismiss() {
        setVisibility(GONE);
        switch(mode) {
            case 1:
                trackAutoNotChangedCancel();
                break;
            case 2:
                trackAutoChangedCancel();
                break;
            case 3:
                trackBackChangedCancel();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        GuideCallback callback;
        if (this.callback == null) {
            callback = null;
        } else {
            callback = (GuideCallback) this.callback.get();
        }

        // Returns before the alpha reset, so while no callback is alive, taps leave the grids
        // dimmed and the panel shown.
        if (callback == null) {
            return;
        }

        setContentAlpha(1.0f);

        switch (v.getId()) {
            // In modes 1 and 2, "no" only hides the panel. In mode 3 it leaves hiding to the
            // callback's onHide.
            case R.id.custom_dialog_button_no: {
                if (mode == 2) {
                    setVisibility(View.GONE);
                    BelugaBoostAnalytics.trackEvent("app_list", "auto_changed", "no");
                } else if (mode == 1) {
                    setVisibility(View.GONE);
                    BelugaBoostAnalytics.trackEvent("app_list", "auto_not_changed", "no");
                } else if (mode == 3) {
                    callback.onHide();
                    BelugaBoostAnalytics.trackEvent("app_list", "back_changed", "no");
                }
                break;
            }
            // In modes 1 and 2, "yes" hands hiding to the callback, sets AUTO sliding and posts
            // the AppLayoutScrollHome event on the default bus. In mode 3 it calls onShow instead.
            case R.id.custom_dialog_button_yes: {
                if (mode == 2) {
                    callback.onHide();
                    SlideManager.getInstance().setSlideMode(SlideMode.AUTO);
                    EventBus.getDefault().post(BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScrollHome));
                    BelugaBoostAnalytics.trackEvent("app_list", "auto_changed", "yes");
                } else if (mode == 1) {
                    callback.onHide();
                    SlideManager.getInstance().setSlideMode(SlideMode.AUTO);
                    EventBus.getDefault().post(BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScrollHome));
                    BelugaBoostAnalytics.trackEvent("app_list", "auto_not_changed", "yes");
                } else if (mode == 3) {
                    callback.onShow();
                    BelugaBoostAnalytics.trackEvent("app_list", "back_changed", "yes");
                }
                break;
            }
            // A tap on the view with id custom_tips hides the panel in every mode and logs the
            // same cancel event that dismiss would.
            case R.id.custom_tips: {
                if (mode == 2) {
                    setVisibility(View.GONE);
                    trackAutoChangedCancel();
                } else if (mode == 1) {
                    setVisibility(View.GONE);
                    trackAutoNotChangedCancel();
                } else if (mode == 3) {
                    setVisibility(View.GONE);
                    trackBackChangedCancel();
                }
                break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tipsContent = (TextView) findViewById(R.id.tips_content);
        noButton = (TextView) findViewById(R.id.custom_dialog_button_no);
        noButton.setOnClickListener(this);
        yesButton = (TextView) findViewById(R.id.custom_dialog_button_yes);
        yesButton.setOnClickListener(this);
        // Registering itself also makes the panel clickable, so taps outside the two buttons are
        // consumed by the panel instead of reaching the views beneath it.
        setOnClickListener(this);
    }
}
