/*
 * Turns vertical drags on the camera shortcut into scrolling of the container's parent and decides
 * on release whether to open the camera. Every event feeds a shared DecayingVelocityTracker in
 * screen coordinates. DOWN stores the start position, and MOVE scrolls the parent and updates
 * vibration. UP or CANCEL passes scroll, velocity and touch distance to shouldOpenCamera, then
 * slides out, springs back or slides back.
 */
package com.mobile.onelocker.widget;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.util.DecayingVelocityTracker;

/**
 * Defines a touch listener for camera shortcuts scrolling
 *
 */
final class ShortcutsTouchListener implements View.OnTouchListener {

    private ShortcutsContainerView container;
    private DecayingVelocityTracker velocityTracker;

    /**
     * Becomes true once the finger moves more than the touch slop after DOWN; on release it
     * separates a drag from a tap.
     */
    private boolean dragged;
    private int downY;
    private int touchSlop;

    ShortcutsTouchListener(ShortcutsContainerView shortcuts) {
        container = shortcuts;
        dragged = false;
        touchSlop = ViewConfiguration.get(container.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = DecayingVelocityTracker.getInstance();
        }
        // Raw minus local coordinates gives the view's screen offset. The event is shifted by it
        // for the sample and then shifted back, so later code sees local coordinates.
        float offsetX = event.getRawX() - event.getX();
        float offsetY = event.getRawY() - event.getY();
        event.offsetLocation(offsetX, offsetY);
        if (velocityTracker != null)
            velocityTracker.addSample(event);
        event.offsetLocation(-offsetX, -offsetY);

        // stops the shortcut's animation as the touch occurs
        container.cameraIcon.clearAnimation();

        ViewGroup transitionView = (ViewGroup) container.getParent();
        View lockerView = LockerViewController.getInstance().getLockerLayout().getLockerView();
        lockerView.clearAnimation(); // stops the transition's animation if any
        // The locker view has its animation stopped and is forced visible on every touch event.
        lockerView.setVisibility(View.VISIBLE);

        int transitionScrollY = (int)event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // keeps the transition view's parents from intercepting the following touch events
                transitionView.requestDisallowInterceptTouchEvent(true);
                dragged = false;
                downY = transitionScrollY;
                // initialY holds the previous event's Y so MOVE can tell the direction of each
                // step.
                container.initialY = transitionScrollY;
            } break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeVelocity();
                int transitionScrollDistance = transitionView.getScrollY();
                int transitionScrollSpeed = (int) velocityTracker.getVelocityY();
                // A positive touchDistance means the finger ended below where it went down.
                int touchDistance = transitionScrollY - downY;
                if (ShortcutsContainerView.shouldOpenCamera(container, transitionScrollDistance, transitionScrollSpeed, touchDistance)) {
                    transitionView.scrollTo(0, 0);
                    ShortcutsContainerView.slideOutAndOpenCamera(container, transitionView, transitionScrollDistance);
                } else if (dragged) {
                    ShortcutsContainerView.trackSlideNotOpen();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (transitionScrollDistance > 0) {
                            ShortcutsContainerView.springBack(container, (View) container.getParent(), transitionScrollDistance, transitionScrollSpeed);
                        } else {
                            ShortcutsContainerView.hideCameraShortcut();
                        }
                    } else {
                        transitionView.scrollTo(0, 0);
                        ShortcutsContainerView.slideBack(container, transitionView, transitionScrollDistance);
                    }
                } else {
                    // Movement within the slop counts as a click and slides back.
                    ShortcutsContainerView.trackCameraClick();
                    ShortcutsContainerView.slideBack(container, transitionView, transitionScrollDistance);
                }
                // resets the velocity tracker
                velocityTracker.clear();
                // Nulling the reference makes the next event fetch the tracker again from
                // getInstance.
                velocityTracker = null;
                transitionView.requestDisallowInterceptTouchEvent(false);
            } break;
            case MotionEvent.ACTION_MOVE: {
                int transitionScrollX = transitionView.getScrollX();
                // Moving up gives a positive distance; for example, down at 900 and now at 700
                // gives 200.
                int transitionMoveDistance = downY - transitionScrollY;
                if (!dragged) {
                    dragged = Math.abs(transitionMoveDistance) > touchSlop;
                }
                // scrolls directly to the touch position, kept between 0 and 10 pixels less than the view's height
                transitionMoveDistance = transitionMoveDistance < 0 ? 0 :
                        transitionMoveDistance > transitionView.getHeight() - 10 ? transitionView.getHeight() - 10 :
                                transitionMoveDistance;
                // With a 500-pixel parent, a distance of 600 is clamped to 490 and -50 to 0 before
                // scrolling.
                transitionView.scrollTo(transitionScrollX, transitionMoveDistance);
                // reports the scroll position and whether the finger moves up
                boolean collapse = transitionScrollY - container.initialY < 0;
                container.initialY = transitionScrollY;
                ShortcutsContainerView.updateVibration(container, transitionView.getScrollY(), collapse);
            } break;
        }
        // Always consumes the event so the rest of the gesture comes to this listener.
        return true;
    }
}
