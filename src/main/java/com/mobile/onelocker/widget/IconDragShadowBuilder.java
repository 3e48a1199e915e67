/*
 * Builds a drag shadow from a given drawable instead of the view's own look, sized to the large
 * slide image dimensions.
 */
package com.mobile.onelocker.widget;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mobilelocker.onelocker.R;

final class IconDragShadowBuilder extends View.DragShadowBuilder {
    private Drawable drawable;

    public IconDragShadowBuilder(View view, Drawable drawable) {
        super(view);
        this.drawable = drawable;
    }

    @Override
    public final void onDrawShadow(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public final void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        outShadowSize.set(
                getView().getResources().getDimensionPixelOffset(R.dimen.large_slide_image_width),
                getView().getResources().getDimensionPixelOffset(R.dimen.large_slide_image_height));
        // The touch point is the shadow's center, so a 120 by 96 shadow gives (60, 48).
        outShadowTouchPoint.set(
                outShadowSize.x / 2,
                outShadowSize.y / 2);
        // Bounds are set here because the framework asks for metrics before drawing, so
        // onDrawShadow paints the drawable to fill the shadow.
        drawable.setBounds(0, 0, outShadowSize.x, outShadowSize.y);
    }
}
