/*
 * Turns touches on a slide icon into unlock, hook-selection or scroll gestures. A down press
 * records the start point, starts a velocity tracker and posts start, vibrate and guide-cancel
 * events. Moves classify the gesture once it passes the touch slop, then forward offsets to the
 * callback or post scroll events; the branch depends on whether callback.getHookItems() returns
 * any items. Up or cancel picks success, a failing fade or a plain end, then clears all
 * per-gesture state. The animation listeners built here end the slide later through this object's
 * callback field.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobile.onelocker.util.ViewAnimations;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Touch listener used to handle the drag event on the unlock icon.
 */
public final class SlideTouchListener implements View.OnTouchListener {

    /**
     * The context instance.
     */
    private Context appContext;

    /**
     * Held weakly so the listener does not keep the view reachable; getSlideView returns null once
     * the reference is cleared.
     */
    private WeakReference viewRef;
    private float downRawX;
    private float downRawY;
    /**
     * Raw Y of the previous move event, so each move in the UNKNOWN state scrolls only by the
     * distance since the last event.
     */
    private float lastRawY;
    /**
     * Set once the drag passes the slop along the axis the current state uses, and read on up to
     * tell a short drag from no drag. It differs from hasMoved, which is set from total
     * displacement on either axis and decides tap versus drag.
     */
    private boolean moved;

    /**
     * Starts at 1, so the first touch reads the real view width; any value below 2 counts as not
     * yet measured. While it is unmeasured, a detached view makes every touch return false.
     */
    private int dimWidth = 1;
    /**
     * Elapsed-realtime time of the down press, used on up to derive an average vertical speed.
     */
    private long downTime = 0L;

    private int bounceDistance;
    /**
     * Last horizontal drag offset passed to the callback; every incoming event's location is
     * shifted by it before handling, and it is cleared on up.
     */
    private float lastOffsetX;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    /**
     * Half-open screen-position threshold for an unlock without a fling, fixed at construction: on
     * a 1080 px wide screen it is 1080 / 2.5 = 432 px.
     */
    private final float swipeThreshold;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private SlideState slideState = SlideState.RESET;
    private boolean hasMoved = false;

    /**
     * Receives drag offsets, presses and slide results. The animation listeners call
     * back into it through this field.
     */
    SwipeItemCallback callback;

    /**
     * Constructs a new {@code SlideTouchListener} with a given {@link com.mobile.onelocker.widget.SlideImageView}.
     * @param imageView The view
     */
    public SlideTouchListener(SlideImageView imageView, SwipeItemCallback slideItemCallback) {
        ViewConfiguration vc = ViewConfiguration.get(imageView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // Shifting left by 4 multiplies the platform minimum by 16, so a minimum of 50 px/s
        // becomes 800 px/s and only fast flings count.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() << 4;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        viewRef = new WeakReference(imageView);
        appContext = imageView.getContext().getApplicationContext();

        this.callback = slideItemCallback;
        bounceDistance = appContext.getResources().getDimensionPixelOffset(R.dimen.bounce_icon_distance);
        // Depends on the screen width at construction; a later rotation does not change it.
        swipeThreshold = ScreenUtils.getScreenWidth(appContext) / 2.5F;
    }

    /**
     * Returns the {@link com.mobile.onelocker.widget.SlideImageView}.
     * @return the reference of the view
     */
    private SlideImageView getSlideView() {
        return viewRef != null ? (SlideImageView) viewRef.get() : null;
    }

    /**
     * Returns whether a swipe-to-unlock event is triggered already.
     * @return true for a swipe-to-unlock event, false otherwise
     */
    private boolean isSwipeUnlock(float rawX, float offsetX, float velocityX, float velocityY) {
        // Returns true when the drag has moved and the touch's absolute raw X lies beyond
        // swipeThreshold, whatever the speed; rawX here is a screen position, not the drag
        // distance. Otherwise it needs a fling: horizontal speed between the scaled minimum and
        // the maximum, faster than the vertical speed, pointing right, with a positive offset. For
        // example, with threshold 432, an up at raw X 500 after a move unlocks, while an up at 300
        // needs a rightward X velocity of at least 800 px/s.
        final float absVelocityX = Math.abs(velocityX);
        final float absVelocityY = Math.abs(velocityY);
        if (Math.abs(rawX) > swipeThreshold && moved) {
            return true;
        }
        return minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX && moved && velocityX > 0.0F && offsetX > 0.0F;
    }

    /**
     * Returns whether the slide view is detached from its parent.
     * @return true for a detached slide view, false otherwise
     */
    private boolean isViewDetached() {
        // Counts the view as detached when the weak reference is empty or the view has no parent.
        return getSlideView() == null || getSlideView().getParent() == null;
    }

    /**
     * Returns whether there are any hook item views.
     * @return true if hook item views exist, false otherwise
     */
    private boolean hasHookItems() {
        // Queried again on every call, so hook presence can differ between down, move and up if
        // the callback's list changes during a gesture.
        ArrayList list = callback.getHookItems();
        return list != null && list.size() > 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Applied before any branch, so every case sees the event shifted by the last forwarded
        // offset.
        motionEvent.offsetLocation(lastOffsetX, 0.0F);
        // Ignore touch events when slideImageView is detached from its parent.
        if (dimWidth < 2) {
            // Until a usable width is known, a detached view rejects the touch; once measured,
            // this guard is skipped and only the per-action checks remain.
            if (isViewDetached()) {
                return false;
            }
            dimWidth = getSlideView().getWidth();
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isViewDetached()) {
                    return false;
                }
                downTime = SystemClock.elapsedRealtime();
                // Stops the parent from taking over the move events of this drag; released after
                // the up handling below.
                getSlideView().getParent().requestDisallowInterceptTouchEvent(true);
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                lastRawY = motionEvent.getRawY();
                // The tracker is reused across gestures if it still exists, and cleared so samples
                // from an earlier gesture do not affect this one.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.clear();
                velocityTracker.addMovement(motionEvent);
                // Press the icon with its hook items.
                if (hasHookItems()) {
                    callback.pressWithHooks();
                }
                final BaseEvent userBehaviorStart = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorStart);
                userBehaviorStart.setParameters(UserBehaviorType.SlideOrHook, viewRef.get());
                EventBus.getDefault().post(userBehaviorStart);
                // Schedule vibrate.
                final BaseEvent scheduleVibrate = BaseEvent.makeEvent(BaseEvent.EventType.ScheduleVibrate);
                EventBus.getDefault().post(scheduleVibrate);
                // Cancel the swipe guide.
                final BaseEvent cancelGuide = BaseEvent.makeEvent(BaseEvent.EventType.CancelSwipeGuide);
                EventBus.getDefault().post(cancelGuide);
                // Returning true on down keeps this listener receiving the moves and the up of the
                // same gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final BaseEvent cancelVibrate = BaseEvent.makeEvent(BaseEvent.EventType.CancelVibrate);
                EventBus.getDefault().post(cancelVibrate);

                // The up sample is added before any velocity is computed, so the final motion
                // counts toward the fling test.
                velocityTracker.addMovement(motionEvent);

                // A detached view only ends the user behaviour as false; breaking here skips the
                // hook handling and the state reset below.
                if (isViewDetached()) {
                    final BaseEvent endEvent = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
                    endEvent.setParameters(UserBehaviorType.SlideOrHook, false);
                    EventBus.getDefault().post(endEvent);
                    break;
                } else {
                    // hasMoved true means the finger left the slop, so only the flag is cleared.
                    // Otherwise the touch was a tap: with hooks a bounce event is posted, without
                    // hooks the icon bounces by bounceDistance, step 9 is recorded and the slide
                    // guide is shown again at the view's window Y.
                    if (hasMoved) {
                        hasMoved = false;
                    } else {
                        if (hasHookItems()) {
                            final BaseEvent bounceEvent = BaseEvent.makeEvent(BaseEvent.EventType.BounceAnimateIcon);
                            EventBus.getDefault().post(bounceEvent);
                        } else {
                            ViewAnimations.slideIn(getSlideView(), bounceDistance);
                            BehaviorTracker.getInstance().appendStep(9);
                            // Reschedule the slide guide animator.
                            int[] location = new int[2];
                            view.getLocationInWindow(location);
                            final int y = location[1];
                            BaseEvent showSlideEvent = BaseEvent.makeEvent(BaseEvent.EventType.ShowSlideGuide);
                            showSlideEvent.setParameters(y);
                            EventBus.getDefault().post(showSlideEvent);
                        }
                    }
                }
                // Let the parent intercept touch events again.
                getSlideView().getParent().requestDisallowInterceptTouchEvent(false);
                // Process items in hook layout.
                if (hasHookItems()) {
                    // With hooks: an unlock drag that passes isSwipeUnlock ends through
                    // SlideUnlockAnimListener; a drag that moved but fell short fades through
                    // SlideUnlockFadeListener; an unlock state with no movement ends as success.
                    // Hook selection hands the point-up to the callback, and any other state ends
                    // as success.
                    switch (slideState) {
                        case SLIDE_TO_UN_LOCK_APP:
                            float scrollX = motionEvent.getRawX();
                            // Offset is measured from the down point: a down at 100 and an up at
                            // 600 give 500.
                            float offsetX = scrollX - downRawX;
                            // Units of 1000 make the velocities pixels per second, the same units
                            // as the fling limits.
                            velocityTracker.computeCurrentVelocity(1000);
                            if (isSwipeUnlock(scrollX, offsetX, velocityTracker.getXVelocity(), velocityTracker.getYVelocity())) {
                                // short fling
                                callback.postSlideSuccess(new SlideUnlockAnimListener(this));
                            } else if (moved) {
                                // fade out
                                callback.postSlideFail(new SlideUnlockFadeListener(this));
                            } else {
                                callback.endSlide(true);
                            }
                            break;
                        case SLIDE_TO_SELECT_HOOK_ITEMS:
                            callback.postHookPointUp(new SelectHookFadeListener(this));
                            break;
                        default:
                            callback.endSlide(true);
                            break;
                    }
                } else {
                    // Without hooks the same unlock test applies, but through the revert
                    // listeners, and no movement ends the slide as a failure. A vertical UNKNOWN
                    // gesture posts AppLayoutScrollUp and ends the user behaviour as false.
                    switch (slideState) {
                        case SLIDE_TO_UN_LOCK_APP:
                            float scrollX = motionEvent.getRawX();
                            float offsetX = scrollX - downRawX;
                            velocityTracker.computeCurrentVelocity(1000);
                            if (isSwipeUnlock(scrollX, offsetX, velocityTracker.getXVelocity(), velocityTracker.getYVelocity())) {
                                // Unlock app with a short fling.
                                callback.postSlideSuccess(new SlideRevertAnimListener(this));
                            } else if (moved) {
                                // Fade out the shade.
                                callback.postSlideFail(new SlideRevertFadeListener(this));
                            } else {
                                // Reset status.
                                callback.endSlide(false);
                            }
                            break;
                        case UNKNOWN:
                            velocityTracker.computeCurrentVelocity(1000);
                            // Average vertical speed over the whole gesture rather than the
                            // tracker's value: 300 px down over 150 ms gives 300 / 150 * 1000 =
                            // 2000 px/s.
                            float velocityY = (motionEvent.getRawY() - downRawY) / (SystemClock.elapsedRealtime() - downTime) * 1000.0F;
                            final BaseEvent appLayoutScrollUp = BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScrollUp);
                            appLayoutScrollUp.setParameters(velocityY, false);
                            EventBus.getDefault().post(appLayoutScrollUp);

                            BaseEvent endEvent = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
                            endEvent.setParameters(UserBehaviorType.SlideOrHook, false);
                            EventBus.getDefault().post(endEvent);
                            break;
                        default:
                            break;
                    }
                }
                // Clean up state.
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                }
                velocityTracker = null;
                lastOffsetX = 0.0F;
                downRawX = 0.0F;
                downRawY = 0.0F;
                downTime = 0L;
                lastRawY = 0.0F;
                moved = false;
                slideState = SlideState.RESET;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Obtained here as well, since a move can arrive when no down created the tracker
                // for this gesture.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(motionEvent);
                // hasMoved latches once total displacement reaches the slop. X uses >= and Y uses
                // >, so with a slop of 8 a dx of exactly 8 counts but a dy of 8 does not.
                if (!hasMoved) {
                    boolean movedBeyondSlop;
                    if (motionEvent != null) {
                        float absDeltaX = Math.abs(motionEvent.getRawX() - downRawX);
                        float absDeltaY = Math.abs(motionEvent.getRawY() - downRawY);
                        movedBeyondSlop = absDeltaX >= touchSlop || absDeltaY > touchSlop;
                    } else {
                        movedBeyondSlop = false;
                    }
                    hasMoved = movedBeyondSlop;
                }
                float deltaX = motionEvent.getRawX() - downRawX;
                float deltaY = motionEvent.getRawY() - downRawY;
                if (hasHookItems()) {
                    // The direction is chosen only while the state is RESET. Horizontal dominance,
                    // with ties going horizontal, past the slop gives unlock; vertical dominance
                    // past the slop gives hook selection. With slop 8, dx 20 / dy 5 gives unlock,
                    // dx 5 / dy 20 gives selection, and dx 6 / dy 3 stays RESET to be retried on
                    // the next move.
                    if (slideState == SlideState.RESET) {
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        if (absDeltaX >= absDeltaY && absDeltaX > touchSlop) {
                            slideState = SlideState.SLIDE_TO_UN_LOCK_APP;
                        } else if (absDeltaX < absDeltaY && absDeltaY > touchSlop) {
                            slideState = SlideState.SLIDE_TO_SELECT_HOOK_ITEMS;
                        } else {
                            slideState = SlideState.RESET;
                        }
                    }
                    // The local state is pushed to the shared tracker on every move; below it may
                    // be replaced by the tracker's state when the hook layout reports a switch.
                    SlideStateTracker.getInstance().advanceTo(slideState);
                    switch (slideState) {
                        case SLIDE_TO_UN_LOCK_APP:
                            // moved latches on the first move past the slop, and offsets reach the
                            // callback only after that.
                            if (Math.abs(deltaX) > touchSlop) {
                                moved = true;
                            }
                            if (moved) {
                                lastOffsetX = deltaX;
                                callback.postHookPosition(deltaX, deltaY);
                            }
                            break;
                        case SLIDE_TO_SELECT_HOOK_ITEMS:
                            if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                                moved = true;
                            }
                            if (moved) {
                                lastOffsetX = deltaX;
                                callback.postHookPosition(deltaX, deltaY);
                                // Selection also reports a hover, so the hook under the finger can
                                // be updated on each move.
                                callback.postHookPointHover();
                            }
                            break;
                        default:
                            break;
                    }
                    // Detect switch hook event.
                    velocityTracker.computeCurrentVelocity(1000);
                    // A positive Y velocity means the finger moves down the screen. When the hook
                    // layout reports a switch, the state comes from the shared tracker and the
                    // current offsets go out with SwitchHookAndSlide.
                    if (LockerViewController.getInstance().getHookLayout().computeSlideResult(deltaX, deltaY, velocityTracker.getYVelocity() > 0.0F)) {
                        slideState = SlideStateTracker.getInstance().getState();
                        final BaseEvent switchHookEvent = BaseEvent.makeEvent(BaseEvent.EventType.SwitchHookAndSlide);
                        switchHookEvent.setParameters(deltaX, deltaY);
                        EventBus.getDefault().post(switchHookEvent);
                    }
                } else {
                    // Without hooks a vertical drag becomes UNKNOWN, which scrolls the app layout
                    // instead of selecting hooks; ties still go to unlock because the horizontal
                    // test runs first.
                    if (slideState == SlideState.RESET) {
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        if (absDeltaX >= absDeltaY && absDeltaX > touchSlop) {
                            slideState = SlideState.SLIDE_TO_UN_LOCK_APP;
                        } else if (absDeltaY >= absDeltaX && absDeltaY > touchSlop) {
                            slideState = SlideState.UNKNOWN;
                        } else {
                            slideState = SlideState.RESET;
                        }
                    }
                    switch (slideState) {
                        case SLIDE_TO_UN_LOCK_APP:
                            // Called on every unlock move, not only the first, before the slop
                            // check.
                            callback.pressWithoutHooks();

                            if (Math.abs(deltaX) > touchSlop) {
                                moved = true;
                            }
                            if (moved) {
                                lastOffsetX = deltaX;
                                callback.postSlidePosition(deltaX);
                            }
                            break;
                        case UNKNOWN:
                            // The delta is taken from the previous move and negated: the finger
                            // going from Y 400 to 380 gives -20, posted as a scroll of 20.
                            int delta = (int) (motionEvent.getRawY() - lastRawY);
                            final BaseEvent appLayoutScroll = BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScroll);
                            appLayoutScroll.setParameters(0, -delta, motionEvent.getRawY());
                            EventBus.getDefault().post(appLayoutScroll);
                            break;
                        default:
                            break;
                    }
                }
                // Updated after handling so the next move's scroll delta is relative to this
                // event.
                lastRawY = motionEvent.getRawY();
                return false;
            default:
                break;
        }
        return false;
    }
}
