/*
 * Lets the single child be pulled past the top or bottom edge of the scroll view, then springs it
 * back. A touch handler is expected to call handleDrag on each move and releasePull on release.
 * onLayout records the child's resting bounds, which both methods use as the origin to offset from
 * and return to.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
    private View contentView;

    private Rect contentRect = new Rect();

    private float touchStartY;

    private boolean atTop = false;
    private boolean atBottom = false;

    private boolean pulled = false;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first call, made while neither edge flag is set, only records the start Y and works out
     * which edges are reached. Later calls move the child by half the finger distance, for example
     * an 80 px pull down from the top shifts it 40 px.
     */
    protected final void handleDrag(final float y) {
        if (atTop || atBottom) {
            final int dY = (int) (y - touchStartY);

            boolean needMove = false;
            // When the content fits entirely inside the view, both flags are true, so a drag in
            // either direction moves it.
            if ((atTop && dY > 0) || (atBottom && dY < 0) || (atTop && atBottom)) {
                needMove = true;
            }

            if (needMove) {
                final int dragY = (int) (dY * 0.5f);
                contentView.layout(contentRect.left, contentRect.top + dragY,
                        contentRect.right, contentRect.bottom + dragY);
                pulled = true;
            }
        } else {
            touchStartY = y;
            // The top flag is also set when the content ends above the bottom of the viewport, so
            // short content can be pulled down.
            atTop = (getScrollY() == 0)
                    || (contentView.getHeight() < (getHeight() + getScrollY()));
            atBottom = !(contentView.getHeight() > (getHeight() + getScrollY()));
        }
    }

    /**
     * If nothing was dragged, only the edge flags are reset, so the next handleDrag records a new
     * start point.
     */
    protected final void releasePull() {
        if (!pulled) {
            atTop = false;
            atBottom = false;
        } else {
            // The child is laid out at rest right away, and a 250 ms translate animation runs from
            // the dragged top back to the recorded top.
            final TranslateAnimation animation = new TranslateAnimation(0, 0,
                    contentView.getTop(), contentRect.top);
            animation.setDuration(250);
            contentView.startAnimation(animation);
            contentView.layout(contentRect.left, contentRect.top, contentRect.right,
                    contentRect.bottom);
            atTop = false;
            atBottom = false;
            pulled = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // contentView stays null when the view has no child, so the resting bounds are only
        // recorded when one exists.
        if (contentView != null) {
            contentRect.set(contentView.getLeft(), contentView.getTop(),
                    contentView.getRight(), contentView.getBottom());
        }
    }
}
