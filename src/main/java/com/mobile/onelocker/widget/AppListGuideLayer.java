/*
 * Overlay that steps the user through guide pages stacked in one frame, showing one page at a
 * time. Each finger-up fades the current page out and the next-lower index in, and sends a display
 * event; a finger-up on index 0 dismisses the picker layer instead. setGridView must be called
 * before showGuide, which positions both guides from the grid's third cell.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.custom_applist.PickAppGridView;
import com.mobile.onelocker.layer.ui.AppPickerLayer;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobilelocker.onelocker.R;

public final class AppListGuideLayer extends FrameLayout implements View.OnTouchListener {
    private int childCount = 0;
    private int currentIndex = 0;
    private AppListGuideReorder reorderGuide;
    private AppListGuideView addGuide;
    private AppShowGridView gridView;
    private Animation hideAnimation;
    private Animation showAnimation;
    private AppPickerLayer pickerLayer;

    /**
     * Returns the window y of the grid's third child (index 2) plus its top padding. gridView must
     * be set and have at least three children laid out, since getChildAt returns null otherwise.
     */
    private int getGuideTop() {
        View result = gridView.getChildAt(2);
        int[] points = {0, 0};
        result.getLocationInWindow(points);
        int top = points[1];
        return result.getPaddingTop() + top;
    }

    public AppListGuideLayer(Context context, AppPickerLayer pickerLayer) {
        super(context);
        this.setOnTouchListener(this);
        this.setBackgroundColor(getContext().getResources().getColor(R.color.custom_app_list_guide_bg));
        this.pickerLayer = pickerLayer;
        reorderGuide = (AppListGuideReorder) LayoutInflater.from(getContext()).inflate(R.layout.layout_applist_guide_reorder, null);
        addGuide = new AppListGuideView(context);
        this.addView(addGuide);
        this.addView(reorderGuide);
        // Starting on the last child means reorderGuide, added last, is shown first and
        // addGuide, at index 0, is shown last.
        childCount = getChildCount();
        currentIndex = childCount - 1;
        showCurrentPage();
        trackDisplay();
    }

    /**
     * Counts down over all children, leaving only the one at currentIndex visible and setting the
     * rest to GONE so they take no layout space.
     */
    private void showCurrentPage() {
        for (int i = childCount - 1; i >= 0; i--) {
            if (i == currentIndex) {
                getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The label is the 1-based page number in display order: with two children, index 1 sends "1"
     * and index 0 sends "2".
     */
    private void trackDisplay() {
        BelugaBoostAnalytics.trackEvent("app_list", "app_list_guide_display", String.valueOf(childCount - currentIndex));
    }

    public void trackBack() {
        BelugaBoostAnalytics.trackEvent("app_list", "app_list_guide_back", String.valueOf(childCount - currentIndex));
    }

    /**
     * grid only feeds addGuide; the arrow icon comes from the display item at index 2, the same
     * cell getGuideTop measures.
     */
    public void showGuide(PickAppGridView grid) {
        int guideTop = getGuideTop();
        SlideItem item = (SlideItem) gridView.getDisplayItems().get(2);
        reorderGuide.setGuideArrow(item.getIcon(), getGuideTop());
        addGuide.setTopMargin(guideTop);
        addGuide.bindAppGrid(grid);
    }

    public void setGridView(AppShowGridView v) {
        gridView = v;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only finger-up advances, but the method returns true for every event, so touches never
        // reach views beneath the overlay.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (currentIndex == 0) {
                pickerLayer.dismiss();
            } else {
                getChildAt(currentIndex).setVisibility(View.GONE);
                View dismissView = getChildAt(currentIndex);
                // Both animations are loaded on first use and reused for later steps.
                if (hideAnimation == null) {
                    hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_hide);
                }
                dismissView.startAnimation(hideAnimation);

                // currentIndex is above 0 in this branch, so after the decrement it is at least 0.
                currentIndex--;
                getChildAt(currentIndex).setVisibility(View.VISIBLE);
                View showView = getChildAt(currentIndex);
                if (showAnimation == null) {
                    showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_show);
                }
                showView.startAnimation(showAnimation);
                trackDisplay();
            }
        }
        return true;
    }
}
