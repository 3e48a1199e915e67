/*
 * Shows a guide arrow image that is positioned through the layout's top padding. After inflation
 * finds the arrow ImageView, setGuideArrow sizes the given drawable to that view's measured size
 * and sets the top padding to arrowTop minus the arrow height. For example, arrowTop 300 and
 * height 40 give a padding of 260.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.app.AppContext;
import com.mobilelocker.onelocker.R;

public class AppListGuideReorder extends RelativeLayout {
    private int arrowHeight;
    private ImageView arrowIcon;

    public AppListGuideReorder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setGuideArrow(Drawable arrow, int arrowTop) {
        if (arrow != null) {
            // The arrow height is read from its dimension resource once and cached. A null
            // drawable changes nothing.
            if (this.arrowHeight <= 0) {
                this.arrowHeight = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.guide_up_arrow_height);
            }
            arrow.setBounds(0, 0, this.arrowIcon.getMeasuredWidth(), this.arrowIcon.getMeasuredHeight());
            setPadding(0, arrowTop - this.arrowHeight, 0, 0);
            this.arrowIcon.setImageDrawable(arrow);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.arrowIcon = (ImageView) findViewById(R.id.app_list_guide_2_icon);
    }
}
