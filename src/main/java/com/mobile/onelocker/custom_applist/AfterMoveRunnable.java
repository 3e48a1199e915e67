/*
 * Defers a grid item move until every running item animation on the drag-sort grid has ended, then
 * applies it. While animatingCount is above zero it re-posts itself through the grid's handler
 * every 200 ms; MoveAnimationListener lowers that counter as each move animation ends. At zero it
 * clears bit 0 of the grid's flags, calls performMove with the stored positions, redraws the grid
 * and tells the adapter its data changed.
 */
package com.mobile.onelocker.custom_applist;

import android.widget.BaseAdapter;

import com.mobile.log.AppLogger;

final class AfterMoveRunnable implements Runnable
{
    private BaseDragSortGridView gridView;

    private int fromPosition;

    private int toPosition;

    public AfterMoveRunnable(BaseDragSortGridView sortGridView, int from, int to)
    {
        gridView = sortGridView;
        fromPosition = from;
        toPosition = to;
    }

    @Override
    public final void run()
    {
        // The same instance is re-posted, so the from and to positions given at construction are
        // the ones used whenever the move finally runs.
        if (gridView.animatingCount > 0)
        {
            //not finish yet
            gridView.handler.postDelayed(this, 200);
            AppLogger.logInfoPersist(BaseDragSortGridView.TAG, "[BaseDragSortGridView][notifyAfterMoveView] delay to post");
        }
        else
        {
            AppLogger.logInfoPersist(BaseDragSortGridView.TAG, "[BaseDragSortGridView][notifyAfterMoveView] post");
            // clear the lowest state bit before applying the move
            gridView.flags = gridView.flags & ~1;
            gridView.performMove(fromPosition, toPosition);
            // Redraw, then notify the adapter, so the children are rebuilt from the reordered
            // data.
            gridView.invalidate();
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }

    }
}
