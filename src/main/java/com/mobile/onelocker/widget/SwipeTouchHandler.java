/*
 * Turns touch events on the notification icon into a tap, a drag or a release decision. Each event
 * is folded into a focus point averaged over the pointers and fed to a VelocityTracker. Moves
 * beyond the slop drive SwipeScrollCallback.onScroll. On release, a tap opens the notifications.
 * Otherwise the handler posts a success or fail event and animates the icon to the right end or
 * back to the left padding. The DOWN event must come first, because it sets tapPending and the
 * baseline coordinates that later events compare against.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobile.log.AppLogger;
import com.mobile.onelocker.event.DragNotificationFailEvent;
import com.mobile.onelocker.event.DragNotificationSuccessEvent;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobilelocker.onelocker.R;

final class SwipeTouchHandler {
  private final SwipeScrollCallback callback;

  private boolean tapPending;
  private float downX;
  private float downY;
  private float lastX;
  private float lastY;
  private MotionEvent downEvent;
  private MotionEvent upEvent;

  /**
   * The slop is kept squared so distances can be compared without a square root; a slop of 8 gives
   * 64.
   */
  private int touchSlopSquared;
  private int minFlingVelocity;
  private int maxFlingVelocity;
  private float swipeThreshold;

  private VelocityTracker velocityTracker;

  private int screenWidth;

  SwipeTouchHandler(Context context, SwipeScrollCallback callback) {
    ViewConfiguration configuration = ViewConfiguration.get(context);
    int touchSlop = configuration.getScaledTouchSlop();
    touchSlopSquared = touchSlop * touchSlop;
    minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    screenWidth = ScreenUtils.getScreenWidth(context);
    // With a screen 1080 px wide, the release threshold is 432 px.
    swipeThreshold = screenWidth / 2.5f;
    this.callback = callback;
  }

  /**
   * Returns true for DOWN and UP so the gesture keeps arriving; for MOVE it returns what onScroll
   * reported, and false otherwise.
   */
  public final boolean onTouch(View view, MotionEvent me) {
    int action = me.getAction();
    // Initialize the velocity tracker
    if (velocityTracker == null) {
      // Retrieve a new VelocityTracker object to watch the velocity of a
      // touch gesture.
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(me);

    // Focus point is the average of all pointers, leaving out a pointer that is going up
    boolean pointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
    int skipIndex = pointerUp ? me.getActionIndex() : -1;
    int pointerCount = me.getPointerCount();
    float sumX = 0.0f;
    float sumY = 0.0f;
    for (int i = 0; i < pointerCount; i++) {
      if (skipIndex != i) {
        sumX += me.getX(i);
        sumY += me.getY(i);
      }
    }
    // A lifting pointer is left out of the average: pointers at x 100 and 300, with the second
    // going up, give divisor 1 and focus 100.
    int divisor = pointerUp ? pointerCount - 1 : pointerCount;
    float focusX = sumX / divisor;
    float focusY = sumY / divisor;

    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN: {
        // Remember where we started
        downX = focusX;
        lastX = focusX;
        downY = focusY;
        lastY = focusY;

        if (downEvent != null) {
          downEvent.recycle();
        }
        // A private copy of the down event is kept, and the previous copy is recycled first.
        downEvent = MotionEvent.obtain(me);
        // tapPending stays true until movement passes the slop or a second pointer comes down.
        tapPending = true;
        AppLogger.logDebugPersist("LatestNotificationView", "onDown E");

        view.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
      }
      case MotionEvent.ACTION_UP: {
        MotionEvent currentUpEvent = MotionEvent.obtain(me);

        // A tap opens the notifications and records the click and the behavior step.
        if (tapPending) {
          AppLogger.logDebugPersist("LatestNotificationView", "onSingleTapUp E");
          LatestNotificationView.openNotifications(callback.view, true);
          LatestNotificationView.trackIconClick();
          BehaviorTracker.getInstance().appendStep(13);
        } else {
          // Compute pointer velocity
          VelocityTracker velocityTracker = this.velocityTracker;
          // Identifier for a particular pointer
          final int activePointerId = me.getPointerId(0);
          // Velocities are computed in pixels per second and capped at the maximum fling velocity.
          velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
          float velocityY = velocityTracker.getYVelocity(activePointerId);
          float velocityX = velocityTracker.getXVelocity(activePointerId);
          // lastX moves only on DOWN and pointer changes, so dx is the net horizontal travel since
          // then.
          float dx = focusX - lastX;

          boolean fling = false;
          // The icon opens when the release point is past the threshold, for example focusX 500 >
          // 432. It also opens on a rightward fling whose horizontal speed is in the fling range
          // and exceeds the vertical speed, with positive net travel.
          if (Math.abs(focusX) > swipeThreshold && !tapPending) {
            fling = true;
          } else if ((minFlingVelocity <= Math.abs(velocityX) && Math.abs(velocityX) <= maxFlingVelocity)
              && (Math.abs(velocityY) < Math.abs(velocityX))) {
            if (tapPending == false && velocityX > 0 && dx > 0) {
              fling = true;
            }
          }

          AppLogger.logDebugPersist("LatestNotificationView", "onFling E, open: " + fling);
          LatestNotificationView notificationView = callback.view;
          notificationView.eventBus.post(fling ? new DragNotificationSuccessEvent() : new DragNotificationFailEvent());
          // On open, the icon animates to screenWidth - slideOffset - paddingRight; otherwise it
          // returns to paddingLeft. NotificationDragEndListener receives the decision.
          notificationView.slideNotificationIcon.animate()
              .x(fling
                  ? (float) (notificationView.screenWidth - notificationView.slideOffset - notificationView.paddingRight)
                  : notificationView.paddingLeft)
              .setDuration(notificationView.getResources().getInteger(R.integer.config_shortAnimTime))
              .setListener(new NotificationDragEndListener(callback, fling));
        }

        if (upEvent != null) {
          upEvent.recycle();
        }
        upEvent = currentUpEvent;

        // The tracker is recycled so the next gesture starts with a fresh one.
        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
        }

        view.getParent().requestDisallowInterceptTouchEvent(false);
        return true;
      }
      // Cancel releases the parent, drops the tracker and ends any pending tap, then falls through
      // to return false.
      case MotionEvent.ACTION_CANCEL:
        view.getParent().requestDisallowInterceptTouchEvent(false);
        velocityTracker.recycle();
        velocityTracker = null;
        tapPending = false;
        break;

      case MotionEvent.ACTION_POINTER_UP: {
        // Remember where we started
        downX = focusX;
        lastX = focusX;
        downY = focusY;
        lastY = focusY;

        // Check the dot product of current velocities.
        // If the pointer that left was opposing another velocity vector, clear.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        final int upIndex = me.getActionIndex();
        final int id1 = me.getPointerId(upIndex);
        final float x1 = velocityTracker.getXVelocity(id1);
        final float y1 = velocityTracker.getYVelocity(id1);
        for (int i = 0, count = me.getPointerCount(); i < count; i++) {
          if (i == upIndex)
            continue;

          final int id2 = me.getPointerId(i);
          final float x = x1 * velocityTracker.getXVelocity(id2);
          final float y = y1 * velocityTracker.getYVelocity(id2);

          final float dot = x + y;
          // A negative dot product means the lifting pointer was moving against another pointer,
          // for example (500,0)·(-300,0) = -150000, so the collected velocities are discarded.
          if (dot < 0) {
            velocityTracker.clear();
            break;
          }
        }
        break;
      }

      case MotionEvent.ACTION_POINTER_DOWN:
        // Remember where we started
        downX = focusX;
        lastX = focusX;
        downY = focusY;
        lastY = focusY;
        // A second finger ends any chance of a tap.
        tapPending = false;
        break;

      case MotionEvent.ACTION_MOVE: {
        boolean scrollHandled = false;
        float scrollX = downX - focusX;
        float scrollY = downY - focusY;
        int dx = (int) (focusX - lastX);
        int dy = (int) (focusY - lastY);
        // While a tap is pending, the squared travel from the start is checked against the slop.
        // Travel of (6,5) gives 61 against 64 and does nothing; (9,5) gives 106 and begins
        // scrolling with begin true. After that, each move of at least one pixel from downX or
        // downY calls onScroll, and downX and downY advance to the current focus.
        if (tapPending) {
          int distance = (dx * dx) + (dy * dy);
          if (distance > touchSlopSquared) {
            scrollHandled = callback.onScroll(dx, true);
            downX = focusX;
            downY = focusY;
            tapPending = false;
          }
        } else if (Math.abs(scrollX) >= 1 || Math.abs(scrollY) >= 1) {
          scrollHandled = callback.onScroll(dx, false);
          downX = focusX;
          downY = focusY;
        }
        return scrollHandled;
      }
    }

    return false;
  }

}
