/*
 * Drag shadow that draws a given drawable instead of the dragged view. The shadow takes the large
 * slide image size, the touch point sits at its centre, and the drawable's bounds are set to fill
 * it before it is drawn.
 */
package com.mobile.onelocker.custom_applist;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mobilelocker.onelocker.R;

final class ItemShadowBuilder extends View.DragShadowBuilder
{
    private Drawable drawable;

    public ItemShadowBuilder(View view, Drawable res)
    {
        super(view);
        drawable = res;
    }

    @Override
    public final void onDrawShadow(Canvas canvas)
    {
        drawable.draw(canvas);
    }

    @Override
    public final void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint)
    {
        shadowSize.set(getView().getResources().getDimensionPixelOffset(R.dimen.large_slide_image_width),
            getView().getResources().getDimensionPixelOffset(R.dimen.large_slide_image_height));
        // A 120 by 120 pixel shadow puts the touch point at (60, 60).
        shadowTouchPoint.set(shadowSize.x / 2, shadowSize.y / 2);
        drawable.setBounds(0, 0, shadowSize.x, shadowSize.y);
    }
}
