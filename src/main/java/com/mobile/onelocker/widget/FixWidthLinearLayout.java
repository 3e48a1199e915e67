/*
 * Linear layout whose width is always exactly one sixth of the screen width, whatever its parent
 * offers. A 1080 px screen gives 180 px, and 1000 px truncates to 166. Height is measured
 * normally.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mobile.onelocker.util.ScreenUtils;

public class FixWidthLinearLayout extends LinearLayout {

    public FixWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(getContext()) / 6,
                        MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
