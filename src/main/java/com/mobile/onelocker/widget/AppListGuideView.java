/*
 * Shows a guide layer with a picked app's icon. The runnable that bindAppGrid posts copies the
 * icon in and also stores that app's grid cell in hiddenView. While the guide is visible that cell
 * is kept invisible, and hiding or detaching the guide makes it visible again.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.onelocker.custom_applist.PickAppGridView;
import com.mobilelocker.onelocker.R;

/**
 * Guide layer showing the icon of a picked app.
 */
public final class AppListGuideView extends RelativeLayout {

    private View showListIconWrapper;
    /**
     * Null until the posted runnable runs, so the visibility handling does nothing before then.
     */
    View hiddenView;
    ImageView showListIcon;
    ImageView pickListIcon;

    public AppListGuideView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_applist_guide_add, this);
        showListIcon = (ImageView) findViewById(R.id.show_list_icon);
        pickListIcon = (ImageView) findViewById(R.id.pick_list_icon);
        showListIconWrapper = findViewById(R.id.show_list_icon_wrapper);
    }

    public void setTopMargin(int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showListIconWrapper.getLayoutParams();
        // The left margin is kept, while right and bottom become 0.
        params.setMargins(params.leftMargin, margin, 0, 0);
        showListIconWrapper.setLayoutParams(params);
    }

    public void bindAppGrid(final PickAppGridView gridView) {
        // Deferred to the message queue instead of reading the grid's picked items and children
        // right now.
        post(new PickAppGridRunnable(this, gridView));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hiddenView != null) {
            hiddenView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (hiddenView != null) {
            if (visibility == View.VISIBLE) {
                hiddenView.setVisibility(View.INVISIBLE);
            } else {
                hiddenView.setVisibility(View.VISIBLE);
            }
        }
    }
}
