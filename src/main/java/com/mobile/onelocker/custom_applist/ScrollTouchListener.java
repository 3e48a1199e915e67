/*
 * Turns touches on a view into a delayed long click and vertical scroll events for the app list. A
 * down event claims the gesture from the parent, records where and when it began, and posts a
 * long-click message to ScrollHandler for 500 ms later; moving past the touch slop removes that
 * message. Vertical movement posts AppLayoutScroll events on the EventBus with the step since the
 * previous move. Lifting or cancelling after a drag posts AppLayoutScrollUp with the average
 * speed, and up and cancel both release the parent and reset the gesture state so the next down
 * starts clean.
 */
package com.mobile.onelocker.custom_applist;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobile.log.AppLogger;
import com.mobile.onelocker.event.BaseEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public final class ScrollTouchListener implements View.OnTouchListener {

    /**
     * 1 means not measured yet; onTouch reads the real width while the stored value is below 2, so
     * a 0 from a view not yet laid out is read again on the next touch.
     */
    private int viewWidth = 1;
    private long downTime = 0;
    private float downX, downY;

    private Handler handler;
    /**
     * Held weakly so this listener does not keep the view alive; getView returns null once the
     * view is collected.
     */
    private WeakReference viewRef;

    /**
     * Raw Y of the previous move event, used to compute each scroll step.
     */
    private float lastY;
    private boolean longPressEnabled = true;
    /**
     * dragging and scrolling are latched by the first move that qualifies and cleared only on up
     * or cancel.
     */
    private boolean dragging = false;
    private boolean scrolling = false;
    private VelocityTracker velocityTracker;
    /**
     * Platform distance in pixels that a touch may wander before it counts as movement.
     */
    private int touchSlop;

    public ScrollTouchListener(View view) {
        this.handler = new ScrollHandler(this);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.viewRef = new WeakReference(view);
    }

    // this overload turns the long click off
    public ScrollTouchListener(View view, byte withoutLongPress) {
        this.handler = new ScrollHandler(this);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.viewRef = new WeakReference(view);
        this.longPressEnabled = false;
    }

    final View getView() {
        return this.viewRef != null ? (View)this.viewRef.get() : null;
    }

    /**
     * Gone means collected or detached from any parent; the handler and onTouch skip their work
     * then.
     */
    final boolean isViewGone() {
        return (getView() == null) || (getView().getParent() == null);
    }


    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        event.offsetLocation(0, 0);
        if (viewWidth < 2) {
            if (isViewGone()) return false;
            viewWidth = getView().getWidth();
        }



        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                /*
                 * 更新控件状态
                 */
                if (isViewGone()) return false;

                // Stops the parent from intercepting later events of this gesture, so a scrolling
                // parent cannot take over the drag.
                getView().getParent().requestDisallowInterceptTouchEvent(true);

                downTime = SystemClock.elapsedRealtime();
                downX = event.getRawX();
                downY = event.getRawY();
                lastY = event.getRawY();

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();

                }
                velocityTracker.clear();
                velocityTracker.addMovement(event);

                AppLogger.logInfoPersist("Slide", "[ScrollTouchListener][handleMessage] post long click");
                if (longPressEnabled) {
                    // 500 ms after down the handler performs the long click, unless a drag, up or
                    // cancel removes the message first.
                    handler.sendMessageDelayed(handler.obtainMessage(ScrollHandler.MESSAGE_LONG_CLICK), 500);
                }

                // Returning true for down is what makes the view receive the following move and up
                // events.
                return true;
            }

            // Cancel has no body and falls through to the up handling.
            case MotionEvent.ACTION_CANCEL: {

            }
            case MotionEvent.ACTION_UP: {
                AppLogger.logInfoPersist("Slide", "[ScrollTouchListener][handleMessage] cancel long click");
                handler.removeMessages(ScrollHandler.MESSAGE_LONG_CLICK);
                getView().getParent().requestDisallowInterceptTouchEvent(false);

                if (dragging) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    long time = SystemClock.elapsedRealtime() - downTime;
                    // Average vertical speed over the whole gesture in pixels per second, positive
                    // for a downward drag: 300 px down in 150 ms gives 300 / 150 * 1000 = 2000.
                    float speed = (event.getRawY() - downY)/time*1000;
                    BaseEvent scrollEvent = BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScrollUp);
                    scrollEvent.setParameters(speed, false);
                    EventBus.getDefault().post(scrollEvent);
                }

                // Recycle the tracker and clear every field so the next gesture starts from zero.
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();

                }
                velocityTracker = null;

                downX = 0;
                downY = 0;
                downTime = 0;

                lastY = 0;
                dragging = false;
                scrolling = false;
                return false;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();

                }
                velocityTracker.addMovement(event);

                if (!dragging) {
                    dragging = isDragging(event);
                }

                if (dragging) {
                    // Once the finger has moved past the slop in either axis, the touch can no
                    // longer become a long click.
                    handler.removeMessages(ScrollHandler.MESSAGE_LONG_CLICK);
                }

                if (!scrolling) {

                    scrolling = isScrolling(event);
                }

                if(scrolling) {
                    float x = event.getRawX() - downX;
                    float y = event.getRawY() - downY;
                    // Step since the previous move event, posted negated: moving the finger from Y
                    // 400 to 380 posts a scroll of +20.
                    int distance = (int) (event.getRawY() - lastY);
                    BaseEvent scrollEvent = BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScroll);
                    scrollEvent.setParameters(0, -distance, event.getRawY());
                    EventBus.getDefault().post(scrollEvent);

                    AppLogger.logInfoPersist("Slide", "[ScrollTouchListener][handleMessage] cancel long click");

                }

                lastY = event.getRawY();


                return false;
            }
        }

        return false;
    }

    /**
     * Either axis past the slop counts: with a slop of 8, a move of 10 px sideways and 3 px down
     * is a drag.
     */
    private boolean isDragging(MotionEvent event) {
        if (event != null) {
            float xDx = Math.abs(event.getRawX() - downX);
            float yDx = Math.abs(event.getRawY() - downY);
            return yDx >= touchSlop || xDx >= touchSlop;
        }
        return false;
    }

    /**
     * Needs at least the slop vertically and more vertical than horizontal travel, so the same 10
     * px sideways, 3 px down move is not a scroll.
     */
    private boolean isScrolling(MotionEvent event) {
        if (event != null) {
            float xDx = Math.abs(event.getRawX() - downX);
            float yDx = Math.abs(event.getRawY() - downY);
            return yDx >= touchSlop && yDx > xDx;
        }
        return false;
    }

}
