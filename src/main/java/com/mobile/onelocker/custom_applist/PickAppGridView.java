/*
 * Grid of apps that can still be picked, with sorting turned off. PickAdapter reads and changes
 * the package-visible pickedItems list, and allItems is appended on every setItems and never
 * cleared here. During cross-grid drags CustomAppListView drives it: addDragView inserts a
 * temporary item, deleteAddView removes it again, and deleteDragView removes a pick item that was
 * dropped into the show grid. Drag positions are clamped to bounds built from the screen width and
 * the rows actually filled.
 */
package com.mobile.onelocker.custom_applist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobile.onelocker.util.ScreenUtils;

import java.util.ArrayList;

public class PickAppGridView extends BaseDragSortGridView
{
    private static final String TAG = PickAppGridView.class.getSimpleName();
    private PickAdapter mAdapter;

    /**
     * Index of the item last inserted by addView; -1 until then.
     */
    private int addPosition = -1;
    /**
     * Show-grid position of the item dragged in; it is logged when the drag ends here.
     */
    private int dragPosition = -1;

    ArrayList pickedItems = new ArrayList();

    private ArrayList allItems;

    private int leftBound;
    private int rightBound;

    private int topBound;
    private int bottomBound;

    /**
     * The adapter gets its context and is attached before the listeners and drag handling are set
     * up.
     */
    public PickAppGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        allItems = new ArrayList();
        sortEnabled = false;
        mAdapter = new PickAdapter(this);
        mAdapter.setContext(context);
        setAdapter(mAdapter);
        initListeners();
        initDragHandling();
    }

    /**
     * Null or empty input keeps the current list. Otherwise pickedItems is replaced, allItems is
     * appended, and setContext refreshes the adapter.
     */
    public final void setItems(ArrayList items)
    {
        if (items == null || items.size() == 0)
        {
            return;
        }
        pickedItems.clear();
        pickedItems.addAll(items);
        allItems.addAll(items);
        mAdapter.setContext(getContext());
    }

    /**
     * Horizontal bounds lie at one sixth and five sixths of the screen width, inset by padding.
     * The bottom bound is the bottom of the last filled row: 7 items in 2 columns give 4 rows, so
     * 100 px cells with 10 px top padding put it at 410. With no children it falls back to the
     * view height minus bottom padding.
     */
    private void updateBounds()
    {
        if (getChildCount() <= 0)
        {
            leftBound = ScreenUtils.getScreenWidth(getContext()) / 6 + getPaddingLeft();
            rightBound = ScreenUtils.getScreenWidth(getContext()) / 6 * 5 - getPaddingRight();
            topBound = getPaddingTop();
            bottomBound = getHeight() - getPaddingBottom();
        }
        else
        {
            View child = getChildAt(0);
            leftBound = ScreenUtils.getScreenWidth(getContext()) / 6 + getPaddingLeft();
            rightBound = ScreenUtils.getScreenWidth(getContext()) / 6 * 5 - getPaddingRight();
            topBound = getPaddingTop();
            int count = getAdapter().getCount();
            int columnCount = getNumColumns();
            int rowCount = count / columnCount;
            if (count % columnCount > 0)
            {
                rowCount++;
            }
            bottomBound = rowCount * child.getHeight() + getPaddingTop();
        }
    }

    @Override
    protected final View.DragShadowBuilder createShadowBuilder(View itemView, Drawable res)
    {
        return new ItemShadowBuilder(itemView, res);
    }

    /**
     * Also becomes the source of drags that start here, which CustomAppListView handles as case 2.
     */
    @Override
    protected final int getColumnCount()
    {
        return 2;
    }

    @Override
    protected final void resetState()
    {
        super.resetState();
    }

    /**
     * Shifts x left by a sixth of the screen, then clamps it. On a 1080 px screen with no padding
     * the range is [180, 900]: x 1000 gives 820, and x 200 gives 20, raised to 180.
     */
    @Override
    public final int clampX(int dx)
    {
        updateBounds();
        dx = Math.min(Math.max(leftBound, dx - ScreenUtils.getScreenWidth(getContext()) / 6), rightBound);
        return dx;
    }

    /**
     * Keeps y between the top padding and the last filled row.
     */
    @Override
    public final int clampY(int dy)
    {
        updateBounds();
        dy = Math.min(Math.max(topBound, dy), bottomBound);
        return dy;
    }

    /**
     * Only items dragged in from the show grid log a delete event, carrying their original
     * position, before the base class finishes the drop.
     */
    @Override
    public final void handleDragEnd(DragEvent e)
    {
        DragEventInfo local = (DragEventInfo) e.getLocalState();
        if (local == null)
        {
            return;
        }

        switch (local.getSource())
        {
            // item dragged out of the show grid was dropped here
            case 1:
                BelugaBoostAnalytics.trackEvent("app_list", "delete", String.valueOf(dragPosition));
                break;
            default:
                break;
        }
        super.handleDragEnd(e);
    }

    /**
     * The base class is updated before the backing list; position must be a valid index in
     * pickedItems.
     */
    @Override
    public final void deleteView(int position)
    {
        super.deleteView(position);
        AppLogger.logInfoPersist(TAG, "[PickAppGridView][deleteView] deletePosition = " + position);
        pickedItems.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the item whose drag began here after it was dropped into the show grid. It clears
     * that view's animation, deletes the item, then clears and finishes the drag state before
     * resetting both indices to -1.
     */
    public final void deleteDragView()
    {
        AppLogger.logInfoPersist(TAG, "[PickAppGridView][deleteDragView]");
        View child = getChildForPosition(dragSource);
        if (child != null)
        {
            child.clearAnimation();
        }
        deleteView(dragSource);
        clearDragState();
        finishDrag();
        dragSource = -1;
        dropTarget = -1;
        invalidate();
        super.resetState();
    }

    /**
     * Removes the temporary item at addPosition when a drag leaves this grid again.
     */
    public final void deleteAddView()
    {
        AppLogger.logInfoPersist(TAG, "[PickAppGridView][deleteAddView]");
        View child = getChildForPosition(addPosition);
        if (child != null)
        {
            child.clearAnimation();
        }
        deleteView(addPosition);
    }

    /**
     * Shallow copy: callers can change the returned list without changing the adapter's list.
     */
    public final ArrayList getPickedItems()
    {
        return (ArrayList) pickedItems.clone();
    }

    /**
     * The insert index comes from the pointer position, so positionAt must return a value from 0
     * to the current size.
     */
    @Override
    public final void addView(SlideItem item, DragEvent e)
    {
        super.addView(item, e);
        int addPos = positionAt((int) e.getX(), (int) e.getY());
        addPosition = addPos;
        AppLogger.logInfoPersist(TAG, "[PickAppGridView][addView] targetPosition = " + addPos);
        pickedItems.add(addPos, item);
        mAdapter.notifyDataSetChanged();
        refreshAt(addPos);
    }

    /**
     * Records the item's show-grid position after it has been inserted, for the delete event
     * logged in handleDragEnd.
     */
    public final void addDragView(SlideItem item, DragEvent e, int pos)
    {
        addView(item, e);
        dragPosition = pos;
    }

    /**
     * Schedules a redraw 500 ms after a touch ends or is cancelled, then dispatches as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            postDelayed(new InvalidateRunnable(this), 500);
        }
        return super.dispatchTouchEvent(ev);
    }
}
