/*
 * A search bar whose only action is a tap on its search icon. The tap records a behavior step and
 * asks the layer manager given through setLayerManager to show layer 5.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobilelocker.onelocker.R;

public class SearchPane extends RelativeLayout implements View.OnClickListener {
    public SearchPane(Context context) {
        super(context);
    }

    public SearchPane(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchPane(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ImageView searchIcon;
    private LayerManager layerManager;

    /**
     * layerManager is only set here, so this must be called before the icon can be tapped, or
     * onClick has nothing to call.
     */
    public final void setLayerManager(final LayerManager layerManager) {
        this.layerManager = layerManager;
    }

    @Override
    public void onClick(View v) {
        // Only the search icon has this view as its click listener; clicks with any other id fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.search_icon:
                BehaviorTracker.getInstance().appendStep(35);
                layerManager.showLayer(5);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The icon is looked up after inflation, because that is when the child views from the
        // layout exist.
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(this);
    }
}
