/*
 * A FrameLayout that slides its content sideways by scrolling itself, and turns touches into
 * either direct scrolling or EventBus events. onInterceptTouchEvent uses the touch slop and the
 * down position to decide whether a gesture is a permitted horizontal drag or a vertical one.
 * onTouchEvent then scrolls the view, or in secure mode posts drag and panel open/close events,
 * and on release picks open or closed by fling or by distance. setOpenWithFling records the target
 * state and starts the Scroller, and computeScroll steps it each frame until stopScrolling reports
 * the result once to the weakly held listener. The touch fields (positions, pointer id, drag
 * flags, velocity tracker) are shared by both touch handlers and are reset on up and cancel.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.OpenLockPatternPanelEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobile.onelocker.util.DecayingVelocityTracker;
import com.mobile.onelocker.util.ViewAnimations;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class SlidingLayer extends FrameLayout {
    private static final String TAG = SlidingLayer.class.getSimpleName();
    private static final Interpolator SCROLL_INTERPOLATOR = new EaseOutQuintInterpolator();
    /**
     * Selects the sliding side. The code handles only -1 (the default) and -2; any other value
     * gives no edge zone and zero offsets.
     */
    private int edge;
    private boolean closeOnTap;
    private boolean openOnTap;
    private boolean isOpen;
    private Drawable shadowDrawable;
    private int shadowWidth;
    /**
     * Width in pixels of the strip along the side where a closed layer accepts a drag. It is also
     * the part of the layer left visible when closed, because getTargetOffsets subtracts it.
     */
    private int edgeSize;
    /**
     * Makes onLayout reset the position and add the shadow padding on the first layout only.
     */
    private boolean isFirstLayout;
    private Scroller scroller;
    /**
     * True while a Scroller animation started by setOpenWithFling is running; stopScrolling clears
     * it.
     */
    private boolean isScrolling;
    /**
     * lastX/lastY hold the running pointer position used for per-move deltas. downX/downY hold the
     * down position used by the edge checks and the release distance. All stay at -1 until the
     * first down.
     */
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private int touchSlop;
    private int minFlingVelocity;
    /**
     * 25 dp in pixels; at density 2 this is 50 px.
     */
    private int minFlingDistance;
    private boolean isDragging;
    /**
     * Set for a mostly vertical gesture, which is forwarded as AppLayoutScroll events and does not
     * move the layer.
     */
    private boolean isVerticalDragging;
    /**
     * Set when the down lands outside the edge zone. While set, later non-down events are not
     * intercepted.
     */
    private boolean isPressed;
    private DecayingVelocityTracker velocityTracker;
    private int activePointerId;
    /**
     * Passed to ViewAnimations.slideIn when a touch ends without any drag outside secure mode.
     */
    private int bounceDistance;

    /**
     * Re-read from SecurityModeChecker on each down. When true, horizontal drags are reported as
     * events rather than scrolling the layer.
     */
    private boolean isSecureMode;
    /**
     * Weak reference, so the listener can be collected; getLayerStateListener then returns null
     * and callbacks stop.
     */
    private WeakReference layerListener;
    /**
     * Set by each state request and cleared by notifyStateChanged, so each request produces at
     * most one onSwipeEnd or onSwipeCancel.
     */
    private boolean stateChangePending;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets touch defaults, reads the styleable values by index into edge, shadow drawable, shadow
     * width, tap flags and edge size, then builds a Scroller with the ease-out interpolator and
     * takes the slop and minimum fling velocity from ViewConfiguration.
     */
    public SlidingLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        edge = -1;
        closeOnTap = true;
        openOnTap = true;
        lastX = -1f;
        lastY = -1f;
        downX = -1f;
        downY = -1f;
        bounceDistance = 0;
        isSecureMode = true;
        stateChangePending = false;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SlidingLayer);
        int edge = attributes.getInt(5, -1);
        isFirstLayout = true;
        this.edge = edge;
        // Starts open at scroll (0,0) without animation. No listener exists yet, so no callback
        // fires, and stateChangePending stays set until the first notify.
        setOpen(false, true);
        int shadowResId = attributes.getResourceId(0, -1);
        if (shadowResId != -1) {
            shadowDrawable = getContext().getResources().getDrawable(shadowResId);
            refreshDrawableState();
            setWillNotDraw(false);
            invalidate(getLeft(), getTop(), getRight(), getBottom());
        }
        shadowWidth = (int) attributes.getDimension(1, 0.0F);
        invalidate(getLeft(), getTop(), getRight(), getBottom());
        closeOnTap = attributes.getBoolean(2, true);
        openOnTap = attributes.getBoolean(3, true);
        edgeSize = attributes.getDimensionPixelOffset(4, 0);
        invalidate(getLeft(), getTop(), getRight(), getBottom());
        attributes.recycle();
        // This later call overrides the earlier setWillNotDraw(false), so the view's own onDraw is
        // skipped; the shadow is painted from dispatchDraw instead.
        setWillNotDraw(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        Context context1 = getContext();
        scroller = new Scroller(context1, SCROLL_INTERPOLATOR);
        ViewConfiguration configuration = ViewConfiguration.get(context1);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        minFlingDistance = (int) (25F * (context1.getResources().getDisplayMetrics().density));
        bounceDistance = getResources().getDimensionPixelOffset(R.dimen.bounce_slideLayer_distance);
        setDrawingCacheEnabled(true);
    }

    /**
     * An open layer accepts a touch at any x. A closed layer accepts it only when edgeSize > 0 and
     * x lies in the strip at its side: edge -2 uses the left strip, edge -1 the right. Example:
     * width 1080, edgeSize 60, edge -1 accepts x >= 1020.
     */
    private boolean isTouchInEdge(float x) {
        boolean isInEdge = false;
        switch (edge) {
        case -2:
        case -1:
            if (isOpen) {
                isInEdge = true;
            } else if (!isOpen && edgeSize > 0) {
                switch (edge) {
                case -2:
                    isInEdge = x <= edgeSize;
                    break;
                case -1:
                    isInEdge = x >= getWidth() - edgeSize;
                    break;
                }
            }
            break;
        }
        return isInEdge;
    }

    /**
     * Returns the {scrollX, scrollY} for the current isOpen. Open is (0,0). Closed scrolls the
     * content away so only an edgeSize strip stays visible. With width 1080 and edgeSize 60, edge
     * -2 gives scrollX 1020, leaving 60 px at the left, and edge -1 gives -1020, leaving 60 px at
     * the right. Y is always 0.
     */
    private int[] getTargetOffsets() {
        int offsets[] = new int[2];
        if (isOpen) {
            return offsets;
        } else {
            switch (edge) {
            case -2:
                offsets[0] = getWidth() - edgeSize;
                return offsets;

            case -1:
                offsets[0] = -getWidth() + edgeSize;
                break;
            }
            return offsets;
        }
    }

    /**
     * Also releases the tracker, so the next gesture obtains a fresh instance.
     */
    private void cancelVerticalDrag() {
        isVerticalDragging = false;
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker = null;
        }
    }

    /**
     * When an animation is running, aborting it moves the Scroller to its end point, and the view
     * jumps there before the state is reported. When idle, it only clears the flag, which lets
     * computeScroll call it on every idle frame.
     */
    private void stopScrolling() {
        if (isScrolling) {
            scroller.abortAnimation();
            int oldX = getScrollX();
            int oldY = getScrollY();
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            if (oldX != currX || oldY != currY) {
                scrollTo(currX, currY);
            }
            notifyStateChanged();
        }
        isScrolling = false;
        AppLogger.logInfoPersist(TAG, "mScrolling false");
    }

    private SwipeActionCallback getLayerStateListener() {
        return layerListener != null ? (SwipeActionCallback) layerListener.get() : null;
    }

    /**
     * Reports the result of the last request once: onSwipeEnd if the layer ended open,
     * onSwipeCancel if it ended closed.
     */
    private void notifyStateChanged() {
        if (stateChangePending) {
            stateChangePending = false;
            SwipeActionCallback layerListener = getLayerStateListener();
            if (layerListener != null) {
                if (isOpen) {
                    layerListener.onSwipeEnd();
                } else {
                    layerListener.onSwipeCancel();
                }
            }
        }
    }

    private void resetDragState() {
        isDragging = false;
        isPressed = false;
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker = null;
        }
    }

    /**
     * When the active pointer lifts, tracking moves to pointer 0, or to pointer 1 if the lifting
     * one is index 0. The velocity samples are reset so the old pointer does not skew a later
     * fling. lastY is not updated here.
     */
    private void handlePointerUp(MotionEvent motionEvent) {
        int pointerIndex = MotionEventCompat.getActionIndex(motionEvent);
        if (MotionEventCompat.getPointerId(motionEvent, pointerIndex) == activePointerId) {
            int i = 0;
            if (pointerIndex == 0) {
                i = 1;
            }
            lastX = MotionEventCompat.getX(motionEvent, i);
            activePointerId = MotionEventCompat.getPointerId(motionEvent, i);
            if (velocityTracker != null) {
                velocityTracker.reset();
            }
        }
    }

    /**
     * Always requests the open state. The first argument selects animation; the second is passed
     * as touchFinished, which when true forces the request even if the layer is already open.
     */
    private void setOpen(boolean isAnimated, boolean isTriggerSuccess) {
        setOpenWithFling(true, isAnimated, isTriggerSuccess, 0, 0);
    }

    /**
     * With touchFinished false, a request for the current state is ignored; with true it is
     * re-applied, which settles the layer back to its target. onSwipeStart fires only for close
     * requests. The method then animates to, or jumps to, the target offsets.
     */
    private void setOpenWithFling(boolean open, boolean isAnimated, boolean touchFinished, int initialXVelocity, int initialYVelocity) {
        if (!touchFinished) {
            if (open == isOpen) {
                return;
            }
        }
        isOpen = open;
        SwipeActionCallback layerListener = getLayerStateListener();
        if (layerListener != null && !isOpen) {
            layerListener.onSwipeStart();
        }
        stateChangePending = true;
        int targetOffsets[] = getTargetOffsets();
        if (isAnimated) {
            int finalX = targetOffsets[0];
            int finalY = targetOffsets[1];
            // Takes the larger of the two given velocities as the speed for the duration formula.
            int initialVelocity = Math.max(initialXVelocity, initialYVelocity);
            if (getChildCount() != 0) {
                int oldX = getScrollX();
                int oldY = getScrollY();
                int dx = finalX - oldX;
                int dy = finalY - oldY;
                // Already at the target, so nothing animates. stopScrolling reports only if a
                // scroll was running, so the direct notifyStateChanged is what reports here.
                if (dx == 0 && dy == 0) {
                    stopScrolling();
                    notifyStateChanged();
                } else {
                    isScrolling = true;
                    AppLogger.logInfoPersist(TAG, "mScrolling true");
                    int screenLength = getWidth();
                    int halfScreenLength = screenLength / 2;
                    // The duration comes from how far the layer travels relative to its width.
                    // Example: width 1000, dx 500 gives parameter 0.5, sin(0) = 0 and
                    // finalDistance 500. At velocity 5000 that is 0.1 s → 100 ms × 4 = 400 ms; at
                    // 2000 it is 1000 ms, capped to 600. With no velocity it stays 600.
                    float parameter = 1.0F * Math.abs(dx) / screenLength;
                    float scrollParameter = Math.min(1.0F, parameter);
                    float sin = (float) Math.sin((float) ((scrollParameter - 0.5F) * 0.4712389167638204));
                    float distance = sin * halfScreenLength;
                    float finalDistance = distance + halfScreenLength;
                    float velocity = Math.abs(initialVelocity);
                    int duration = 600;
                    if (velocity > 0) {
                        duration = Math.min(Math.round(Math.abs(finalDistance / velocity) * 1000F) * 4, 600);
                    }
                    // The invalidate below triggers computeScroll, which moves the view along this
                    // scroll.
                    scroller.startScroll(oldX, oldY, dx, dy, duration);
                    AppLogger.logInfoPersist(TAG, "sx: " + oldX + ", sy: " + oldY + ", dx: " + dx + ", dy: " + dy + ", duration: " + duration);
                    invalidate();
                }
            }
        } else {
            stopScrolling();
            scrollTo(targetOffsets[0], targetOffsets[1]);
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly or the
     * callbacks stop.
     */
    public final void setLayerListener(SwipeActionCallback layerListener) {
        this.layerListener = new WeakReference(layerListener);
    }

    /**
     * Animates only when the layer is scrolled away from (0,0). At the origin it jumps, which for
     * the open target (0,0) means no movement. The argument is passed as touchFinished.
     */
    public final void setOpenAnimated(boolean isTriggerSuccess) {
        setOpen(isTriggerSuccess, getScrollX() != 0 || getScrollY() != 0);
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            AppLogger.logInfoPersist(TAG, "computeScroll not finished");
            if (scroller.computeScrollOffset()) {
                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                AppLogger.logInfoPersist(TAG, "computeScroll oldx:" + oldX + ", oldy: " + oldY + ", x:" + x + ", y: " + y);
                if (oldX != x || oldY != y) {
                    scrollTo(x, y);
                }
                invalidate();
                return;
            } else {
                AppLogger.logInfoPersist(TAG, "computeScroll computeScrollOffset false");
            }
        }
        AppLogger.logInfoPersist(TAG, "computeScroll finished");
        stopScrolling();
    }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Accepts the shadow drawable so its invalidation callbacks reach this view.
        return super.verifyDrawable(drawable) || drawable == shadowDrawable;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = shadowDrawable;
        if (drawable != null && drawable.isStateful()) {
            drawable.setState(getDrawableState());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Paints the shadow after the children, in a strip on the side opposite the edge zone.
        // That matches the padding onLayout reserves: the left strip for edge -1, the right strip
        // for edge -2.
        super.dispatchDraw(canvas);
        if (shadowWidth > 0 && shadowDrawable != null) {
            if (edge == -1) {
                shadowDrawable.setBounds(0, 0, shadowWidth, getHeight());
            }
            if (edge == -2) {
                shadowDrawable.setBounds(getWidth() - shadowWidth, 0, getWidth(), getHeight());
            }
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        AppLogger.logDebugPersist(TAG, "onInterceptTouchEvent, ev: " + event);
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isDragging = false;
            isPressed = false;
            isVerticalDragging = false;
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            if (velocityTracker != null) {
                velocityTracker.clear();
                velocityTracker = null;
            }
            return false;
        }
        // Once a drag has been decided, later events go straight to onTouchEvent. After an
        // outside-edge down they are never intercepted.
        if (action != MotionEvent.ACTION_DOWN) {
            if (isDragging || isVerticalDragging) {
                return true;
            }
            if (isPressed) {
                return false;
            }
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // Secure mode is refreshed per gesture so a change takes effect on the next touch.
            isSecureMode = SecurityModeChecker.isSecureModeEnabled();
            activePointerId = event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK;
            lastX = downX = MotionEventCompat.getX(event, activePointerId);
            lastY = downY = MotionEventCompat.getY(event, activePointerId);
            // A down inside the edge zone clears the flags and defers to FrameLayout, so children
            // still see it. onTouchEvent later accepts the gesture because isTouchInEdge(downX)
            // holds.
            if (isTouchInEdge(downX)) {
                isDragging = false;
                isPressed = false;
                return super.onInterceptTouchEvent(event);
            }
            isPressed = true;
            isVerticalDragging = false;
            break;

        case MotionEvent.ACTION_MOVE:
            if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                break;
            }
            int index = MotionEventCompat.findPointerIndex(event, activePointerId);
            if (index == -1) {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
            if (isDragging || isVerticalDragging) {
                break;
            }
            float x = MotionEventCompat.getX(event, index);
            float deltaX = x - lastX;
            float adx = Math.abs(deltaX);
            float y = MotionEventCompat.getY(event, index);
            float dy = Math.abs(y - lastY);
            // Needs more than touch slop horizontally and more horizontal than vertical movement.
            // lastX still equals downX here, so deltaX is the total travel since the down.
            if (adx > touchSlop && adx > dy) {
                float startX = downX;
                boolean isInDraggingRange = false;
                // an open layer touched within it takes the direction rule alone; a closed one takes
                // the edge-size check
                boolean isRangeDecided = false;
                // For an open layer touched within its bounds, only a drag toward closing is
                // allowed: leftwards for edge -2, rightwards for edge -1.
                if (isOpen && getLeft() <= startX && getRight() >= startX) {
                    switch (edge) {
                    case -2:
                        isInDraggingRange = deltaX < 0;
                        isRangeDecided = true;
                        break;
                    case -1:
                        isInDraggingRange = deltaX > 0;
                        isRangeDecided = true;
                        break;
                    }
                }
                // For a closed layer, the drag must start in the edge strip and move toward
                // opening. Example: edge -2 with edgeSize 60 needs startX <= 60 and a rightward
                // move.
                if (!isRangeDecided && !isOpen && edgeSize > 0) {
                    switch (edge) {
                    case -2:
                        isInDraggingRange = startX <= edgeSize && deltaX > 0;
                        break;
                    case -1:
                        isInDraggingRange = startX >= getWidth() - edgeSize && deltaX < 0;
                        break;
                    default:
                        isInDraggingRange = false;
                        break;
                    }
                }
                if (isInDraggingRange) {
                    isDragging = true;
                    lastX = x;
                }
            }
            // A mostly vertical move past slop marks a vertical drag, which is also intercepted.
            if (dy > touchSlop && dy > adx) {
                isVerticalDragging = true;
            }
            break;

        case MotionEventCompat.ACTION_POINTER_UP:
            handlePointerUp(event);
            break;
        }
        // Creates the tracker lazily and feeds it each intercepted event so a later fling has
        // samples.
        if (!isDragging || !isVerticalDragging) {
            if (velocityTracker == null) {
                velocityTracker = DecayingVelocityTracker.getInstance();
            }
            velocityTracker.addSample(event);
        }
        AppLogger.logDebugPersist(TAG, "onInterceptTouchEvent X, mIsDragging || mIsVerticalDragging: " + (isDragging || isVerticalDragging));
        return isDragging || isVerticalDragging;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int edge = this.edge;
        if (edge != this.edge || isFirstLayout) {
            isFirstLayout = false;
            this.edge = edge;
            setOpen(false, true);

            if (this.edge == -1) {
                setPadding(getPaddingLeft() + shadowWidth, getPaddingTop(), getPaddingRight(), getPaddingBottom());
            } else if (this.edge == -2) {
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + shadowWidth, getPaddingBottom());
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = getDefaultSize(0, widthMeasureSpec);
        int measuredHeight = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        super.onMeasure(getChildMeasureSpec(widthMeasureSpec, 0, measuredWidth), getChildMeasureSpec(heightMeasureSpec, 0, measuredHeight));
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        if (newWidth != oldWidth) {
            stopScrolling();
            int targetOffset[] = getTargetOffsets();
            scrollTo(targetOffset[0], targetOffset[1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppLogger.logDebugPersist(TAG, "onTouchEvent, ev: " + event);
        int action = event.getAction();
        if (!isEnabled()) {
            return false;
        }
        // Uses the down position stored by onInterceptTouchEvent, so gestures that started outside
        // the edge zone are declined here.
        if (!isTouchInEdge(downX)) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = DecayingVelocityTracker.getInstance();
        }
        velocityTracker.addSample(event);
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            AppLogger.logDebugPersist(TAG, "onTouchEvent, ACTION_DOWN");
            isSecureMode = SecurityModeChecker.isSecureModeEnabled();
            // A new touch ends any running settle, jumping to its end and reporting it before
            // tracking begins.
            stopScrolling();
            lastX = downX = event.getX();
            lastY = downY = event.getY();
            activePointerId = MotionEventCompat.getPointerId(event, 0);

            // Paired with the UserBehaviorEnd posted on up and on cancel.
            BaseEvent e = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorStart);
            e.setParameters(UserBehaviorType.Unlock, null);
            EventBus.getDefault().post(e);

            break;
        }

        case MotionEvent.ACTION_MOVE: {
            AppLogger.logDebugPersist(TAG, "onTouchEvent, ACTION_MOVE, mIsDragging: " + isDragging + ", mIsSecureMode: " + isSecureMode);
            // Uses the same slop test as the intercept, without the range rules, for gestures that
            // reach here without being intercepted.
            if (!isDragging && !isVerticalDragging) {
                int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex == -1) {
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                }
                float x = MotionEventCompat.getX(event, pointerIndex);
                float adx = Math.abs(x - lastX);
                float ady = Math.abs(MotionEventCompat.getY(event, pointerIndex) - lastY);
                if (adx > touchSlop && adx > ady) {
                    isDragging = true;
                    lastX = x;
                } else if (ady > touchSlop && ady > adx) {
                    isVerticalDragging = true;
                }
            }
            float y;
            if (isDragging) {
                int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex == -1) {
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                }

                float x = MotionEventCompat.getX(event, pointerIndex);
                y = MotionEventCompat.getY(event, pointerIndex);
                // dx is lastX - x, so a rightward finger move gives a negative dx and a smaller
                // scrollX, and the content follows the finger.
                float dx = lastX - x;
                float dy = lastY - y;
                lastX = x;
                lastY = y;
                // In secure mode the layer does not move. The finger's displacement (-dx, positive
                // when moving right) is posted so the pattern panel can follow it.
                if (isSecureMode) {
                    BaseEvent e = BaseEvent.makeEvent(BaseEvent.EventType.DragLockPatternPanel);
                    e.setParameters(-dx);
                    EventBus.getDefault().post(e);
                    break;
                }
                float scrollX = getScrollX();
                float scrollY = getScrollY();
                scrollX += dx;
                scrollY += dy;

                // Clamps scrollX to [0, width] for edge -2 and to [-width, 0] for edge -1.
                // Example: width 1080, edge -1, scrollX -1200 becomes -1080.
                float leftBound = 0, rightBound = 0;

                switch (edge) {
                case -2:
                    rightBound = getWidth();
                    break;
                case -1:
                    leftBound = -getWidth();
                    break;
                }

                if (scrollX > rightBound) {
                    scrollX = rightBound;
                } else if (scrollX < leftBound) {
                    scrollX = leftBound;
                }

                // Forces vertical scroll to 0 for any value, so the layer moves only horizontally.
                if (scrollY > 0 || scrollY < 0) {
                    scrollY = 0;
                }

                // Carries the fraction lost by int truncation into lastX/lastY so the next delta
                // includes it. Example: scrollX 10.6 scrolls to 10 and adds 0.6 to lastX.
                lastX += scrollX - (int) scrollX;
                lastY += scrollY - (int) scrollY;
                scrollTo((int) scrollX, (int) scrollY);
            } else if (isVerticalDragging) {
                int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex == -1) {
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                }
                MotionEventCompat.getX(event, pointerIndex);
                y = MotionEventCompat.getY(event, pointerIndex);
                float dy = lastY - y;
                lastY = y;

                // Vertical drags post the per-move y delta (positive when the finger moves up) and
                // the raw screen y; the layer itself stays put.
                BaseEvent e = BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScroll);
                e.setParameters(0, (int) dy, event.getRawY());
                EventBus.getDefault().post(e);
            }

            break;
        }

        case MotionEvent.ACTION_UP: {
            AppLogger.logDebugPersist(TAG, "onTouchEvent, ACTION_UP, mIsDragging: " + isDragging);
            if (!isDragging && !isVerticalDragging && !isSecureMode) {
                // A touch that ended without any drag plays the bounce slide-in when not in secure
                // mode.
                ViewAnimations.slideIn(this, bounceDistance);
            }
            if (isDragging) {
                DecayingVelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeVelocity();
                int xVelocity = (int) velocityTracker.getVelocityX();
                int yVelocity = (int) velocityTracker.getVelocityY();
                int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                float x = MotionEventCompat.getX(event, pointerIndex);
                MotionEventCompat.getY(event, pointerIndex);
                // Total horizontal travel since the down, used for both the fling and the distance
                // rules.
                int deltaXPosition = (int) (x - downX);
                if (isSecureMode) {
                    BaseEvent e;
                    // 根据滑动距离或速度打开或关闭锁屏
                    boolean open = true;
                    boolean isOutHorizontalBoundle = false;
                    switch (edge) { // CHECKSTYLE IGNORE 1 LINES
                    case -2:
                    case -1:
                        isOutHorizontalBoundle = true;
                        break;
                    }
                    // A fling needs travel over minFlingDistance and speed over minFlingVelocity,
                    // and then the direction decides. Otherwise the panel opens when travel
                    // exceeds half the width. Example: width 1080, travel 600 > 540 opens it.
                    if (isOutHorizontalBoundle && Math.abs(deltaXPosition) > minFlingDistance && Math.abs(xVelocity) > minFlingVelocity) {
                        open = (edge == -1 && xVelocity > 0) || (edge == -2 && xVelocity <= 0);
                    } else {
                        final int screenWidth = getWidth();
                        switch (edge) { // CHECKSTYLE IGNORE 1 LINES
                        case -2:
                        case -1:
                            open = Math.abs(deltaXPosition) > screenWidth / 2;
                        }
                    }
                    if (open) {
                        e = BaseEvent.makeEvent(BaseEvent.EventType.OpenLockPatternPanel);
                        ((OpenLockPatternPanelEvent) e).mUnlockTips = ScreenUtils.getLockTipsText();
                    } else {
                        e = BaseEvent.makeEvent(BaseEvent.EventType.CloseLockPatternPanel);
                    }
                    EventBus.getDefault().post(e);
                } else {
                    final int startX = getScrollX();

                    boolean open = true;
                    boolean isOutHorizontalBoundle = false;
                    switch (edge) {
                    case -2:
                    case -1:
                        isOutHorizontalBoundle = true;
                        break;
                    }
                    // In the fling case, edge -1 opens on leftward or zero velocity and edge -2 on
                    // rightward velocity, each moving scrollX back toward 0. Otherwise the scroll
                    // position decides: edge -2 stays open while scrollX < width/2 (width 1080:
                    // 500 opens, 600 closes); edge -1 stays open while scrollX > -540.
                    if (isOutHorizontalBoundle && Math.abs(deltaXPosition) > minFlingDistance && Math.abs(xVelocity) > minFlingVelocity) {
                        open = (edge == -1 && xVelocity <= 0) || (edge == -2 && xVelocity > 0);
                    } else {
                        final int screenWidth = getWidth();
                        switch (edge) {
                        case -2:
                            open = startX >= screenWidth / 2 ? false : true;
                            break;
                        case -1:
                            open = startX <= -screenWidth / 2 ? false : true;
                            break;
                        }
                    }

                    // touchFinished is true so the settle runs even when the state is unchanged,
                    // animating the layer back to its target.
                    setOpenWithFling(open, true, true, xVelocity, yVelocity);
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                resetDragState();
            } else if (isOpen && closeOnTap && !isVerticalDragging) {
                setOpenWithFling(false, true, false, 0, 0);
            } else if (!isOpen && openOnTap && !isVerticalDragging) {
                // A tap opens a closed layer, animating only if the layer is scrolled away from
                // (0,0).
                setOpenAnimated(true);
            } else if (isVerticalDragging) {
                // At the end of a vertical drag, the final y velocity is posted as
                // AppLayoutScrollUp, then the tracker is released.
                DecayingVelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeVelocity();
                float speed = velocityTracker.getVelocityY();
                BaseEvent e1 = BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScrollUp);
                e1.setParameters(speed, true);
                EventBus.getDefault().post(e1);
                cancelVerticalDrag();
                activePointerId = MotionEvent.INVALID_POINTER_ID;
            }

            // Posted for every up, whichever branch ran.
            BaseEvent e = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
            e.setParameters(UserBehaviorType.Unlock, false);
            EventBus.getDefault().post(e);

            break;
        }

        case MotionEvent.ACTION_CANCEL: {
            AppLogger.logDebugPersist(TAG, "onTouchEvent, ACTION_CANCEL, mIsDragging: " + isDragging);
            if (!isDragging && !isVerticalDragging && !isSecureMode) {
                ViewAnimations.slideIn(this, bounceDistance);
            }
            if (isDragging) {
                // A cancelled horizontal drag re-settles to the current state with animation;
                // touchFinished true forces it.
                setOpenWithFling(isOpen, true, true, 0, 0);
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                resetDragState();
            } else if (isVerticalDragging) {
                cancelVerticalDrag();
                activePointerId = MotionEvent.INVALID_POINTER_ID;
            }
            BaseEvent e = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
            e.setParameters(UserBehaviorType.Unlock, false);
            EventBus.getDefault().post(e);

            break;
        }

        case MotionEventCompat.ACTION_POINTER_DOWN: {
            AppLogger.logDebugPersist(TAG, "onTouchEvent, ACTION_POINTER_DOWN, mIsDragging: " + isDragging);
            // The newest finger becomes the active pointer, and lastX/lastY move to it so the next
            // delta does not jump.
            int pointerIndex = MotionEventCompat.getActionIndex(event);
            lastX = MotionEventCompat.getX(event, pointerIndex);
            lastY = MotionEventCompat.getY(event, pointerIndex);
            activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
            break;
        }

        case MotionEventCompat.ACTION_POINTER_UP:
            AppLogger.logDebugPersist(TAG, "onTouchEvent, ACTION_POINTER_UP, mIsDragging: " + isDragging);
            handlePointerUp(event);
            // After handlePointerUp may have switched pointers, lastX/lastY are re-read from the
            // pointer that is now active.
            lastX = MotionEventCompat.getX(event, MotionEventCompat.findPointerIndex(event, activePointerId));
            lastY = MotionEventCompat.getY(event, MotionEventCompat.findPointerIndex(event, activePointerId));
            break;
        }
        return true;
    }
}
