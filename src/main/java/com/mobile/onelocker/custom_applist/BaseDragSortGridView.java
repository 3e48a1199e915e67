/*
 * A drag's state lives in dragSource, dropTarget and bit 0 of flags. onDragEvent sets the first
 * two on ACTION_DRAG_STARTED, handleDragMove moves dropTarget through moveItem, and handleDragEnd
 * clears everything and redraws. A subclass must call initDragHandling before any move, because
 * moveItem posts to handler. It must call initListeners for long presses to start drags. While bit
 * 0 is set, location events only scroll and start no further move.
 */
package com.mobile.onelocker.custom_applist;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.mobile.log.AppLogger;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.slidable.SlideItem;

import de.greenrobot.event.EventBus;

/**
 * Grid whose items are dragged by a long press. The dragged item stays hidden at dropTarget while
 * its shadow follows the pointer; passing over another slot shifts the items between the two by
 * one slot (animated), and the adapter applies the move once the animations end. Items also enter
 * (addView) and leave (deleteView) while a drag crosses to another grid. Drag events arrive through
 * the parent, which calls onDragEvent, handleDragMove and handleDragEnd.
 */
public abstract class BaseDragSortGridView extends GridView implements ReorderListener {
    /**
     * Also serves as the label of the drag clip.
     */
    static final String TAG = BaseDragSortGridView.class.getSimpleName();
    /**
     * Milliseconds, used both for shift animations and for each edge scroll.
     */
    private static final int MOVE_DURATION = 150;

    /**
     * False keeps the order fixed: items can only enter and leave.
     */
    protected boolean sortEnabled = true;
    boolean longPressEnabled = true;
    /**
     * Where the dragged item entered this grid and where it is now; -1 without a drag.
     */
    protected int dragSource = -1;
    protected int dropTarget = -1;
    protected int downPosition = -1;
    /**
     * Raised by one for each shift animation that onItemMoved starts.
     */
    int animatingCount = 0;
    /**
     * Null until initDragHandling runs.
     */
    Handler handler;
    /**
     * Bit 0: a move waits for its animations.
     */
    int flags = 0;
    /**
     * Not cleared by resetState, so it reports changes over the grid's lifetime rather than per
     * drag.
     */
    private boolean changed = false;

    public BaseDragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Logs a failed drag and tells the list screen, which closes.
     */
    static void logError(String message) {
        AppLogger.logError(TAG, message, null);
        EventBus.getDefault().post(BaseEvent.makeEvent(BaseEvent.EventType.DragErrorEvent));
    }

    static ClipData createClipData() {
        // The clip holds only the label and empty text. onDragEvent reads the drag's details from
        // the event's local state instead.
        return ClipData.newPlainText(TAG, "");
    }

    protected final void initListeners() {
        setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    protected final void initDragHandling() {
        handler = new Handler();
    }

    protected abstract View.DragShadowBuilder createShadowBuilder(View itemView, Drawable icon);

    /**
     * @return the column count, which is also the source code drags of this grid carry
     */
    protected abstract int getColumnCount();

    /**
     * Turns a drag x of the parent into one of this grid; unchanged unless a subclass knows better.
     */
    public int clampX(int x) {
        return x;
    }

    public int clampY(int y) {
        return y;
    }

    protected boolean isAutoScrollEnabled() {
        return true;
    }

    /**
     * @return true once an item was moved, added or deleted
     */
    public final boolean isChanged() {
        return changed;
    }

    /**
     * Leaves changed, flags and animatingCount untouched.
     */
    protected void resetState() {
        dragSource = -1;
        dropTarget = -1;
        downPosition = -1;
    }

    /**
     * @return the slot under the point, counted from the rows laid out, from 0 to the item count
     */
    protected final int positionAt(int x, int y) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        View first = getChildAt(0);
        // With no child laid out or no items, every point maps to slot 0.
        if (first == null || count == 0) {
            return 0;
        }
        int columns = getColumnCount();
        int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        // The column comes from x's share of the padded width, clamped to 0..columns-1. With 4
        // columns and 400 px, x 250 gives 250*4/400 = 2.
        int column = Math.max(0, Math.min(columns - 1, (x - getPaddingLeft()) * columns / width));
        // The row counts from the first visible child's top, which is negative when partly
        // scrolled. Floor sends points above it to -1, not 0. Example: top -20, height 100 and y
        // 230 give row 2.
        int row = (int) Math.floor((y - first.getTop()) / (float) Math.max(1, first.getHeight()));
        int position = getFirstVisiblePosition() + row * columns + column;
        // The upper bound is count, one past the last item. A point below the last row yields
        // count, which handleDragMove trims to count - 1.
        return Math.max(0, Math.min(position, count));
    }

    protected final View getChildForPosition(int position) {
        // Children exist only for visible positions. A position scrolled out of view, or past the
        // last child, gives null.
        int index = position - getFirstVisiblePosition();
        return index < 0 || index >= getChildCount() ? null : getChildAt(index);
    }

    /**
     * The dragged item now sits at position and stays hidden there until the drag ends.
     */
    protected final void refreshAt(int position) {
        dropTarget = position;
        if (dragSource < 0) {
            // The first call of a drag also fixes dragSource.
            dragSource = position;
        }
        invalidate();
    }

    /**
     * The dragged item enters this grid; subclasses insert it.
     */
    public void addView(SlideItem item, DragEvent event) {
        changed = true;
        clearDragState();
    }

    /**
     * An item leaves; subclasses remove it from their list.
     */
    public void deleteView(int position) {
        changed = true;
        // Keeps dropTarget on the dragged item. Deleting it clears the target, and deleting an
        // earlier item shifts it down. Example: target 5 with 2 deleted gives 4. Later positions
        // leave it unchanged.
        if (position == dropTarget) {
            dropTarget = -1;
        } else if (position < dropTarget) {
            dropTarget--;
        }
    }

    /**
     * Stops every running shift animation.
     */
    protected final void clearDragState() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
    }

    /**
     * Lays the children out again, undoing what the shift animations left.
     */
    protected final void finishDrag() {
        requestLayout();
    }

    /**
     * Applies a move in the adapter; the dragged item, if it was the one moved, now sits at to.
     */
    final void performMove(int from, int to) {
        try {
            ((SortAdapterBase) getAdapter()).onItemMove(from, to);
            changed = true;
            if (dropTarget == from) {
                dropTarget = to;
            }
        } catch (RuntimeException e) {
            logError("Error when moving item from " + from + " to " + to + ": " + e);
        }
    }

    /**
     * One item shifts one slot, from to to, as ReorderArray walks a move.
     */
    @Override
    public void onItemMoved(int from, int to) {
        View view = getChildForPosition(from);
        View target = getChildForPosition(to);
        // If either slot is out of view there is no child to animate, so that shift is skipped and
        // not counted.
        if (view == null || target == null) {
            return;
        }
        // Moves the view by the difference between its left and top edges and the target's. The
        // listener gets the target's coordinates for the end of the animation.
        TranslateAnimation animation = new TranslateAnimation(0, target.getLeft() - view.getLeft(), 0, target.getTop() - view.getTop());
        animation.setDuration(MOVE_DURATION);
        animation.setAnimationListener(new MoveAnimationListener(this, view, target.getLeft(), target.getTop()));
        animatingCount++;
        view.startAnimation(animation);
    }

    private void moveItem(int from, int to) {
        // Bit 0 stops handleDragMove from starting another move while this one is pending.
        flags |= 1;
        ReorderArray order = ((SortAdapterBase) getAdapter()).createSortList();
        // With no sort list no shift animation runs, but the after-move step is still posted.
        if (order != null) {
            order.setListener(this);
            order.moveItem(from, to);
        }
        // Posted rather than run now, so it runs on the handler's looper after the current drag
        // event is handled.
        handler.post(new AfterMoveRunnable(this, from, to));
    }

    /**
     * Follows the pointer: over another slot the dragged item moves there, and near an edge the
     * grid scrolls when auto scroll is on.
     */
    public void handleDragMove(DragEvent event) {
        int y = (int) event.getY();
        if (isAutoScrollEnabled() && getChildCount() > 0) {
            // The scroll zone is half a child's height at each edge. With children 120 px tall, y
            // below 60 or above height - 60 scrolls by 60 px, once per location event.
            int edge = getChildAt(0).getHeight() / 2;
            if (y < edge) {
                smoothScrollBy(-edge, MOVE_DURATION);
            } else if (y > getHeight() - edge) {
                smoothScrollBy(edge, MOVE_DURATION);
            }
        }
        // Scrolling still happens when sorting is off, when no item is dragged here, or while a
        // move is pending.
        if (!sortEnabled || dropTarget < 0 || (flags & 1) != 0) {
            return;
        }
        // positionAt can return count, so the slot is clamped to the last item. With an empty
        // adapter it becomes -1 and nothing moves.
        int to = Math.min(positionAt(clampX((int) event.getX()), clampY(y)), getAdapter().getCount() - 1);
        if (to >= 0 && to != dropTarget) {
            moveItem(dropTarget, to);
        }
    }

    /**
     * The drag is over: the hidden item shows again in its final slot.
     */
    public void handleDragEnd(DragEvent event) {
        // Animations stop first, and layout is then requested to undo their traces. Positions are
        // cleared so drawChild draws every child again. Last, the adapter refreshes to show the
        // final order.
        clearDragState();
        finishDrag();
        resetState();
        invalidate();
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /**
     * A drag that started in this grid picks up its item; every later event is routed to the
     * move and end handling.
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        DragEventInfo info = (DragEventInfo) event.getLocalState();
        if (info == null) {
            // Returning false declines the drag, so this view gets no further events for it.
            return false;
        }
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Only a drag whose source code equals this grid's column count began here. Drags
                // from elsewhere get just move and end handling.
                if (info.getSource() == getColumnCount()) {
                    dragSource = info.getPosition();
                    dropTarget = dragSource;
                    invalidate();
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                handleDragMove(event);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                handleDragEnd(event);
                break;
            default:
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the drag's events.
        return true;
    }

    /**
     * The item at dropTarget is not drawn while dragged; its shadow stands for it.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Skipping the draw leaves the slot empty. If dropTarget is scrolled off, no visible child
        // matches and nothing is hidden.
        if (dropTarget >= 0 && child == getChildForPosition(dropTarget)) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
