/*
 * Ends an item's move animation by laying the view out at its target left and top with its current
 * size, then clearing the animation. Each end lowers the grid's animatingCount, the counter
 * AfterMoveRunnable waits on before it applies a move.
 */
package com.mobile.onelocker.custom_applist;

import android.view.View;
import android.view.animation.Animation;

final class MoveAnimationListener implements Animation.AnimationListener
{
    private BaseDragSortGridView gridView;

    private View itemView;

    private int left;

    private int top;

    public MoveAnimationListener(BaseDragSortGridView sortGridView, View view, int left, int top)
    {
        gridView = sortGridView;
        itemView = view;
        this.left = left;
        this.top = top;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        itemView.layout(left, top, left + itemView.getWidth(), top + itemView.getHeight());
        itemView.clearAnimation();
        // One decrement per finished animation; if the count never reaches zero, AfterMoveRunnable
        // keeps re-posting.
        gridView.animatingCount = gridView.animatingCount - 1;
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {

    }
}
