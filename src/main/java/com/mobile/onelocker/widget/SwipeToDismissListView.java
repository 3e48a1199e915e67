/*
 * Provides a ListView whose rows can be dragged right and dismissed. dispatchTouchEvent records
 * the down point, the touched row (fetched through the subclass's getItemView) and the velocity.
 * It flags a swipe once the gesture is a fast rightward fling, or a mostly horizontal rightward
 * drag past touch slop. onTouchEvent then scrolls the row's content, and on release it either
 * sends the row off screen through the Scroller or snaps it back. computeScroll drives the
 * Scroller and, when a rightward dismiss finishes, resets the row and reports its position to the
 * weakly held ItemSelectListener.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Scroller;

import com.mobile.log.AppLogger;

import java.lang.ref.WeakReference;

public abstract class SwipeToDismissListView extends ListView
{
    /**
     * Raw screen coordinates of the last accepted ACTION_DOWN.
     */
    private int downX;

    private int downY;

    /**
     * Raw X of the previous move event, used to compute the delta between events.
     */
    private int lastX;

    /**
     * Twice the platform minimum fling velocity, in pixels per second, compared against the
     * horizontal velocity.
     */
    private int minFlingVelocity;

    /**
     * Adapter position of the row under the down point; it is passed to the listener after a
     * dismiss.
     */
    protected int touchedPosition;

    private int touchSlop;

    private boolean swiping = false;

    /**
     * Row content that gets scrolled; it is replaced on each valid down.
     */
    private View contentView;

    private int screenWidth;

    private Scroller scroller;

    private VelocityTracker velocityTracker;

    /**
     * Held through a WeakReference, so get() returns null once the listener is collected;
     * computeScroll checks for that.
     */
    private WeakReference dismissListener = null;

    public SwipeToDismissListView(Context context)
    {
        this(context, null);
        init();
    }

    public SwipeToDismissListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        init();
    }

    public SwipeToDismissListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // The width is read once, at construction.
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Shifting left by one doubles the value: a platform minimum of 50 px/s becomes 100.
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() << 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean valid = true;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Velocity is tracked before any early return, so the tracker always sees the
                // down.
                trackVelocity(event);
                // While a dismiss animation is still running, the down is passed on untouched,
                // leaving touchedPosition and contentView on the animating row.
                if (!scroller.isFinished())
                {
                    return super.dispatchTouchEvent(event);
                }

                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                lastX = downX;

                // pointToPosition takes view-relative coordinates, while downX and downY hold raw
                // screen coordinates.
                touchedPosition = pointToPosition((int) event.getX(), (int) event.getY());
                int count = getCount();

                valid = touchedPosition != INVALID_POSITION
                        && touchedPosition >= 0
                        && touchedPosition < count;

                // A down on empty space or outside the item range is passed on without choosing a
                // row.
                if (!valid)
                {
                    return super.dispatchTouchEvent(event);
                }
                // getItemView receives the index among visible children: position 12 with first
                // visible position 10 gives index 2.
                contentView = getItemView(touchedPosition - getFirstVisiblePosition());
                break;

            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                // A swipe starts when the X velocity exceeds the threshold (only rightward,
                // positive velocities can), or when the finger moved right by more than touchSlop
                // while staying within touchSlop vertically. Example: with a slop of 8, a move of
                // 20 right and 3 down qualifies.
                if ((computeVelocity() > this.minFlingVelocity) || (event.getRawX() - this.downX > this.touchSlop
                        && Math.abs(event.getRawY() - this.downY) < this.touchSlop))
                {
                    this.swiping = true;
                }
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    protected abstract View getItemView(int position);

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = true;
        // Until a swipe is flagged, events go to normal ListView handling.
        if (swiping && touchedPosition != INVALID_POSITION)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_MOVE:
                    int currentX = (int) event.getRawX();
                    int deltaX = currentX - lastX;
                    lastX = currentX;
                    // The row follows the finger only while it is right of the down point;
                    // scrollBy(-deltaX) moves the content rightward, so a 15 px move gives scrollX
                    // -15.
                    if (downX <= currentX)
                    {
                        contentView.scrollBy(-deltaX, 0);
                    }
                    break;

                // A cancelled swipe ends as a release does, so no row or flag is left behind.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // check scroll velocity
                    if (computeVelocity() > minFlingVelocity)
                    {
                        scrollRight();
                    }
                    else
                    {
                        AppLogger.logInfoPersist("TAG", "[SwipeToDismissListView][scrollByDistanceX] E");
                        // A rightward drag leaves a negative scrollX.
                        int scrollViewX = contentView.getScrollX();
                        // Otherwise a dismiss needs a third of the screen: on a 1080 px screen,
                        // scrollX -360 dismisses and -359 snaps back.
                        if (-scrollViewX >= screenWidth / 3)
                        {
                            scrollRight();
                        }
                        else
                        {
                            // The snap back is immediate, not animated.
                            contentView.scrollTo(0, 0);
                            AppLogger.logInfoPersist("TAG",
                                    "[SwipeToDismissListView][scrollLeft] startScrollX->0" + ",endScrollX->0");
                        }
                        AppLogger.logInfoPersist("TAG", "[SwipeToDismissListView][scrollByDistanceX] X");
                    }
                    // The tracker is recycled per gesture; trackVelocity obtains a new one on the
                    // next down.
                    if (velocityTracker != null)
                    {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    // Clearing the flag hands later gestures back to the ListView.
                    swiping = false;
                    break;

                default:
                    break;
            }

        }
        else
        {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    public void computeScroll()
    {
        // Each drawing pass moves the row to the Scroller's current position and requests another
        // frame until the scroll finishes.
        if (scroller.computeScrollOffset())
        {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // When the scroll ends, the row is reset to 0 before the listener runs, so it is back
            // at rest when its position is reported.
            if (scroller.isFinished() && dismissListener != null)
            {
                ItemSelectListener listener = (ItemSelectListener) dismissListener.get();
                if (listener != null && swipeDirection == SwipeDirection.RIGHT)
                {
                    contentView.scrollTo(0, 0);
                    listener.onItemSelected(touchedPosition);
                }
            }
        }
    }

    public final void setDismissListener(ItemSelectListener listener)
    {
        dismissListener = new WeakReference(listener);
    }

    private void scrollRight()
    {
        swipeDirection = SwipeDirection.RIGHT;
        // distance is the travel left to reach fully off screen. With width 1080 and scrollX -300
        // it is 780, so the row scrolls from -300 to -1080 over 780 ms.
        int distance = screenWidth + contentView.getScrollX();
        AppLogger.logInfoPersist("TAG", "[SwipeToDismissListView][scrollRight] " + "startScrollX->"
                + contentView.getScrollX()
                + " " + ",endScrollX->" + -distance);
        scroller.startScroll(contentView.getScrollX(), 0, -distance, 0, Math.abs(distance));
        postInvalidate();
    }

    private int computeVelocity()
    {
        // A unit of 1000 gives pixels per second, and the cast truncates to int.
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    private void trackVelocity(MotionEvent event)
    {
        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Set to RIGHT by scrollRight; computeScroll notifies the listener only when it is RIGHT.
     */
    private SwipeDirection swipeDirection;

}
