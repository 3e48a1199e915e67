/*
 * Turns raw touches on the lock screen's large sliding view into slide and hook gestures for a
 * SlidableView callback. ACTION_DOWN records the origin, claims the event stream and posts
 * ScheduleVibrate on the default EventBus. ACTION_MOVE picks a direction once movement passes
 * touchSlop, publishes it to SlideStateTracker and reports positions to the callback. The hook
 * layout may switch the direction mid-gesture. ACTION_UP or ACTION_CANCEL posts CancelVibrate,
 * chooses between postSlideSuccess, postSlideFail and postHookPointUp, then resets the per-gesture
 * fields. All work needing the view stops once it is collected or has no parent.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.util.ScreenUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * Locks a drag to horizontal (slide to unlock) or vertical (select hook items), feeds movement to
 * the callback, and on release decides whether to unlock.
 */
public final class LargeSlideTouchListener implements View.OnTouchListener {
    /**
     * Application context, read in this class only by the constructor to get the screen width.
     */
    private Context context;
    /**
     * Raw screen coordinates of the ACTION_DOWN, the origin of every displacement in the gesture;
     * zeroed after a release on an attached view.
     */
    private float downX;
    private float downY;
    /**
     * Set once a move reaches touchSlop on either axis; a release while it is false is treated as
     * a tap.
     */
    private boolean hasMoved;
    /**
     * Becomes true once movement in the chosen direction passes touchSlop; it gates the callback
     * updates and decides whether a failed release posts anything.
     */
    private boolean isSliding;
    /**
     * Last horizontal displacement reported while sliding; zero outside a slide.
     */
    private float slideOffset;
    /**
     * RESET until the first move past touchSlop picks a direction, and set back to RESET after
     * every release on an attached view.
     */
    private SlideState slideState;
    /**
     * Obtained on DOWN, or on a move if none exists, and recycled on a release while the view is
     * attached.
     */
    private VelocityTracker velocityTracker;
    /**
     * Held weakly so the listener does not keep the view alive. Every use checks for a detached
     * view.
     */
    private WeakReference viewRef;
    private int widthPx;
    private final float unlockDistance;
    /**
     * Pixels of movement before a drag counts, from ViewConfiguration.
     */
    private int touchSlop;
    private int minFlingVelocity;
    /**
     * Flings faster than this, in pixels per second, do not count toward unlock.
     */
    private int maxFlingVelocity;
    /**
     * Receives positions, hover and the end-of-gesture posts; it must be non-null, because every
     * slide path calls it without a check.
     */
    SlidableView callback;

    /**
     * Null when the reference was never set or the view has been collected.
     */
    private View getView() {
        return this.viewRef != null ? (View) this.viewRef.get() : null;
    }

    /**
     * Also true when the view is alive but has no parent, as before it is attached or after it is
     * removed; callers then skip everything that needs the parent.
     */
    private boolean isViewDetached() {
        return getView() == null || getView().getParent() == null;
    }

    /**
     * MOVE and UP measure from the downX and downY recorded on DOWN. Actions other than DOWN,
     * MOVE, UP and CANCEL, such as secondary-pointer events, fall through with no effect.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // consumed stays false except on DOWN. passed serves as the unlock verdict on release and
        // as the moved-past-slop flag on MOVE.
        boolean consumed = false;
        boolean passed = true;
        // Adds the current horizontal slide offset to the event's x before any handling.
        event.offsetLocation(this.slideOffset, 0);
        // widthPx starts at 1, so the view's width is read on the first event. Events on a
        // detached view before then are not consumed.
        if (this.widthPx < 2) {
            if (isViewDetached()) {
                return consumed;
            }
            // A width of 0, before layout, keeps the sentinel below 2, so the width is read again
            // on the next event.
            this.widthPx = getView().getWidth();
        }
        switch (event.getActionMasked()) {
            // The parent may not intercept while dragging. Returning true here is what keeps later
            // events of the gesture coming.
            case MotionEvent.ACTION_DOWN: {
                if (isViewDetached()) break;
                getView().getParent().requestDisallowInterceptTouchEvent(true);
                this.downX = event.getRawX();
                this.downY = event.getRawY();
                // A tracker can survive from an earlier gesture when its release came on a
                // detached view, because recycling happens only for attached views.
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }
                // Clearing drops samples left from a previous gesture before the down point is
                // added.
                this.velocityTracker.clear();
                this.velocityTracker.addMovement(event);
                // Posted on every handled DOWN; UP and CANCEL always post the matching
                // CancelVibrate.
                BaseEvent scheduleVibrate = BaseEvent.makeEvent(BaseEvent.EventType.ScheduleVibrate);
                EventBus.getDefault().post(scheduleVibrate);
                consumed = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            // A release without movement past touchSlop counts as a tap and dismisses the hook
            // layer with parameter true.
            case MotionEvent.ACTION_CANCEL: {
                BaseEvent cancelVibrate = BaseEvent.makeEvent(BaseEvent.EventType.CancelVibrate);
                EventBus.getDefault().post(cancelVibrate);
                // The release point is added so the velocity computed below includes it.
                velocityTracker.addMovement(event);
                if (hasMoved) {
                    // Reset on every release, attached or not, so the next gesture counts as a tap
                    // until it moves.
                    hasMoved = false;
                } else {
                    BaseEvent leaveHookLayer = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
                    leaveHookLayer.setParameters(true);
                    EventBus.getDefault().post(leaveHookLayer);
                }

                // Per-gesture state is reset below only while the view is still attached.
                if (!isViewDetached()) {
                    getView().getParent().requestDisallowInterceptTouchEvent(false);
                    float xPos;
                    float xVelocity;
                    float yVelocity;
                    // A gesture that never left RESET posts nothing here, since neither case
                    // matches.
                    switch (this.slideState) {
                        case SLIDE_TO_UN_LOCK_APP:
                            xPos = event.getRawX();
                            // dx is positive for a drag to the right.
                            float dx = xPos - this.downX;
                            // Velocities are in pixels per second.
                            this.velocityTracker.computeCurrentVelocity(1000);
                            xVelocity = velocityTracker.getXVelocity();
                            yVelocity = velocityTracker.getYVelocity();
                            float absXVel = Math.abs(xVelocity);
                            float absYVel = Math.abs(yVelocity);

                            // unlock when dragged far enough, or flung fast enough to the right
                            passed = ((Math.abs(xPos) <= unlockDistance || !isSliding) && (minFlingVelocity > absXVel || absXVel > maxFlingVelocity || absYVel >= absXVel || !isSliding || xVelocity <= 0.0F || dx <= 0.0F)) ? false : true;

                            // When unlock is chosen, the start listener takes over. Otherwise a
                            // view that actually slid gets a listener that tracks the failed slide
                            // when its return animation ends.
                            if (passed) {
                                callback.postSlideSuccess(new SlideStartAnimationListener(this));
                                break;
                            }
                            // A release without sliding gets no fail post, since no slide position
                            // was ever reported.
                            if (this.isSliding) {
                                callback.postSlideFail(new SlideEndAnimatorListener(this));
                            }
                            break;
                        case SLIDE_TO_SELECT_HOOK_ITEMS:
                            // Hook selection always ends with postHookPointUp, whether or not the
                            // finger passed slop.
                            callback.postHookPointUp(new EmptyAnimatorListener());
                            break;
                    }

                    // Recycling here means the next DOWN obtains a new tracker, and the state goes
                    // back to RESET so direction is chosen again.
                    if (velocityTracker != null) {
                        velocityTracker.clear();
                        velocityTracker.recycle();
                    }
                    this.velocityTracker = null;
                    // Zeroing slideOffset stops later events from being shifted.
                    this.slideOffset = 0.0F;
                    this.downX = 0.0F;
                    this.downY = 0.0F;
                    this.isSliding = false;
                    this.slideState = SlideState.RESET;
                    break;
                }
                // On a detached view only the vibrate cancel and the tap check above run; the
                // tracker, offsets and state stay as they were.
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A MOVE can arrive with no tracker when its DOWN was skipped on a detached view,
                // so one is obtained here.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                // Displacements in pixels from the down point.
                float deltaX = event.getRawX() - this.downX;
                float deltaY = event.getRawY() - this.downY;

                // Direction is fixed once per gesture. Ties go horizontal, e.g. with slop 16, dx =
                // dy = 20 picks unlock. Vertical is chosen only when dy is strictly larger.
                if (this.slideState == SlideState.RESET) {
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    if ((absDeltaX >= absDeltaY) && (absDeltaX > touchSlop)) {
                        this.slideState = SlideState.SLIDE_TO_UN_LOCK_APP;
                    } else if ((absDeltaX < absDeltaY) && (absDeltaY > touchSlop)) {
                        this.slideState = SlideState.SLIDE_TO_SELECT_HOOK_ITEMS;
                    }
                }

                // The shared tracker is updated on every move, even while the state is still
                // RESET.
                SlideStateTracker.getInstance().advanceTo(slideState);
                switch (this.slideState) {
                    case SLIDE_TO_UN_LOCK_APP:
                        // isSliding is sticky: once set, it stays true for the rest of the gesture
                        // even if the finger comes back within slop.
                        if (Math.abs(deltaX) > touchSlop) {
                            this.isSliding = true;
                        }
                        if (this.isSliding) {
                            // Example: down at raw x 100 and a move to raw x 260 give deltaX 160,
                            // so 160 px is added to the x of each following event.
                            this.slideOffset = deltaX;
                            callback.postHookPosition(deltaX, deltaY);
                        }
                        break;
                    case SLIDE_TO_SELECT_HOOK_ITEMS:
                        // Hook selection starts sliding on movement past slop on either axis, and
                        // then calls postHookPosition and postHookPointHover on each move.
                        if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                            this.isSliding = true;
                        }
                        if (this.isSliding) {
                            this.slideOffset = deltaX;
                            callback.postHookPosition(deltaX, deltaY);
                            callback.postHookPointHover();
                        }
                        break;
                }

                // The velocity here is used only for the sign of the y velocity passed to
                // computeSlideResult.
                this.velocityTracker.computeCurrentVelocity(1000);
                // The hook layout may switch modes based on the displacement and whether vertical
                // velocity points down. If it does, the state is taken from the tracker and a
                // SwitchHookAndSlide event is posted.
                if (LockerViewController.getInstance().getHookLayout().computeSlideResult(deltaX, deltaY, velocityTracker.getYVelocity() > 0.0F)) {
                    // After a switch the state comes from SlideStateTracker, so the new direction
                    // is whatever the tracker now holds.
                    this.slideState = SlideStateTracker.getInstance().getState();
                    BaseEvent switchHookAndSlide = BaseEvent.makeEvent(BaseEvent.EventType.SwitchHookAndSlide);
                    switchHookAndSlide.setParameters(deltaX, deltaY);
                    EventBus.getDefault().post(switchHookAndSlide);
                }

                // hasMoved becomes true once either axis reaches touchSlop and stays true until
                // release.
                if (!hasMoved) {
                    if (event != null) {
                        float coordinateX = Math.abs(event.getRawX() - this.downX);
                        float coordinateY = Math.abs(event.getRawY() - this.downY);
                        if (!(coordinateX >= touchSlop) && !(coordinateY >= touchSlop)) {
                            passed = false;
                        }
                    } else {
                        passed = false;
                    }
                    // Reaching slop counts here (>=), while choosing a direction needs strictly
                    // more (>). With touchSlop 16, a 10 px move leaves hasMoved false; a later 16
                    // px move sets it without picking a direction.
                    hasMoved = passed;
                }
                break;
            }
        }
        // Only ACTION_DOWN on an attached view consumes the event.
        return consumed;
    }

    /**
     * Reads every threshold once. The view must be non-null, since its context is used at once.
     */
    public LargeSlideTouchListener(View view, SlidableView callback) {
        this.widthPx = 1;
        this.slideState = SlideState.RESET;
        this.hasMoved = false;
        ViewConfiguration conf = ViewConfiguration.get(view.getContext());
        this.touchSlop = conf.getScaledTouchSlop();
        // The fling minimum is 16 times the system value, e.g. 50 px/s gives 800 px/s. The maximum
        // is the system value unchanged.
        this.minFlingVelocity = (conf.getScaledMinimumFlingVelocity() << 4);
        this.maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
        this.viewRef = new WeakReference(view);
        // The application context keeps the listener from holding an Activity.
        this.context = view.getContext().getApplicationContext();
        this.callback = callback;
        // Unlock distance is 40% of screen width, e.g. 1080 px gives 432 px. It is compared with
        // the raw release x, not with dx.
        this.unlockDistance = ScreenUtils.getScreenWidth(this.context) / 2.5F;

    }
}
