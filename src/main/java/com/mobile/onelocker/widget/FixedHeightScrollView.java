/*
 * Vertical pager over a single child container whose items are fixed-height slides, grouped six to
 * a page. The viewport is forced to six slides high. Drags, flings and page requests arrive mostly
 * as EventBus events: scroll events move the content, the scroll-up event settles on a page by
 * velocity or distance, and the reset and home events jump back. currentPage is 1-based and
 * clamped to pageCount, and every page move scrolls to (currentPage - 1) * pageHeight.
 * ensureLayout reads sizes lazily and needs the child container to exist.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.event.AppLayoutPageResetEvent;
import com.mobile.onelocker.event.AppLayoutScrollEvent;
import com.mobile.onelocker.event.AppLayoutScrollHomeEvent;
import com.mobile.onelocker.event.AppLayoutScrollUpEvent;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

public class FixedHeightScrollView extends ReboundScrollView {

    private static final String TAG = FixedHeightScrollView.class.getSimpleName();

    private int pageHeight;
    private int slideHeight = 0;
    private int viewportHeight = 0;
    private int childCount = 0;
    private int pageCount = 0;
    private int currentPage = 1;
    private boolean initialized = false;
    /**
     * Debounce window in milliseconds for scrollUp, scrollDown and the home event. A call made at
     * most 500 ms after the last accepted one is dropped.
     */
    private int minEventInterval = 500;
    private long lastScrollTime = 0;

    private int multiFlingVelocity;
    private int minFlingVelocity;

    public FixedHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // For example, a scaled minimum fling velocity of 50 gives 250 here and 50 << 4 = 800 for
        // the multi threshold.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 5;
        multiFlingVelocity = configuration.getScaledMinimumFlingVelocity() << 4;

        AppLogger.logInfoPersist("EventBus", "[FixedHeightScrollView][constructor]");
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            AppLogger.logInfoPersist("EventBus", "[FixedHeightScrollView][constructor] not registered ,register");
        }

        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Every case adjusts currentPage and then scrolls to that page's top, so UP on the first page
     * or DOWN on the last just snaps back in place.
     */
    private void performScroll(KeyAction action) {

        switch(action) {

            case RESET :{
                // go back to the start of the current page, not to the first page
                smoothScrollTo(0, (currentPage - 1) * pageHeight);
                break;
            }

            case UP: {

                if (currentPage == 1) {
                    smoothScrollTo(0, (currentPage - 1) * pageHeight);
                } else {
                    currentPage --;
                    smoothScrollTo(0, (currentPage - 1) * pageHeight);
                }

                BehaviorTracker.getInstance().appendStep(7);
                break;
            }

            case DOWN: {
                if (currentPage == pageCount) {
                    smoothScrollTo(0, (currentPage - 1) * pageHeight);
                } else {
                    currentPage++;
                    smoothScrollTo(0, (currentPage - 1) * pageHeight);
                    // SwipeSuccess is posted only when the page really advances, not when DOWN
                    // snaps back on the last page.
                    BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.SwipeSuccess);
                    EventBus.getDefault().post(event);
                }


                BehaviorTracker.getInstance().appendStep(8);
                break;
            }

            case HOME: {
                currentPage = 1;
                smoothScrollTo(0, 0);
                break;
            }
        }
    }

    private void ensureLayout() {
        // Runs again whenever childCount is 0, so an empty container is re-read on each call. It
        // also requires getChildAt(0) to exist.
        if (!initialized || childCount == 0) {
            initialized = true;
            View childView = getChildAt(0);

            slideHeight = childView.getHeight();
            slideHeight = getResources().getDimensionPixelOffset(R.dimen.slide_height);
            updatePageCount();
            // A slide height of 100 px gives pages of 600 px, the same as the viewport set in
            // onMeasure.
            pageHeight = slideHeight * 6;
        }
    }

    public final void updatePageCount() {
        childCount = ((ViewGroup) getChildAt(0)).getChildCount();
        // Ceiling division by 6: 13 children give 3 pages, 12 give 2, and 0 gives 0. Pages count
        // from 1, also while there are none.
        pageCount = childCount / 6 + (childCount % 6 > 0 ? 1 : 0);
        currentPage = Math.max(1, Math.min(currentPage, pageCount));
    }

    public final void setChildCount(int count) {
        childCount = count;
        pageCount = childCount / 6 + (childCount % 6 > 0 ? 1 : 0);
        currentPage = Math.max(1, Math.min(currentPage, pageCount));
    }

    public final void scrollUp() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastScrollTime <= minEventInterval) {
            return;
        }
        lastScrollTime = now;

        performScroll(KeyAction.UP);
    }

    public final void scrollDown() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastScrollTime <= minEventInterval) {
            return;
        }
        lastScrollTime = now;

        performScroll(KeyAction.DOWN);
    }

    public final int getFirstVisibleSlide() {
        ensureLayout();

        // With slideHeight 100, a scrollY of 650 gives slide 6. A negative overscroll counts as
        // slide 0.
        int scrollY = getScrollY();
        return scrollY <= 0 ? 0 : scrollY / slideHeight;
    }

    public final int getLastVisibleSlide() {
        ensureLayout();

        int scrollYAtBottom = getScrollY() + viewportHeight;
        // With the same numbers and a 600 px viewport, (650 + 600) / 100 - 1 = 11. viewportHeight
        // stays 0 until onMeasure runs.
        return scrollYAtBottom <= 0 ? 0 : scrollYAtBottom / slideHeight - 1;
    }

    public final int getCurrentPage() {
        // Worked out from the scroll position rather than the currentPage field: a first visible
        // slide of 6 gives page 2.
        return getFirstVisibleSlide() / 6 + 1;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public void onEvent(AppLayoutPageResetEvent event) {
        if (!event.isEmpty()) {
            // The page is set to 1 before RESET, so this returns to the top rather than to the
            // start of the current page.
            currentPage = 1;
            performScroll(KeyAction.RESET);
        }
    }

    public void onEvent(AppLayoutScrollEvent event) {
        if (!event.isEmpty()) {
            float currentPositionY = event.mPositionY;
            int deltaX = event.mDeltaX;
            int deltaY = event.mDeltaY;

            handleDrag(currentPositionY);
            scrollBy(deltaX, deltaY);
        }
    }

    public void onEvent(AppLayoutScrollHomeEvent event) {
        if (!event.isEmpty()) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastScrollTime <= minEventInterval) {
                return;
            }
            lastScrollTime = now;
            performScroll(KeyAction.HOME);
        }
    }

    public void onEvent(AppLayoutScrollUpEvent event) {
        if (!event.isEmpty()) {
            float velocityY = event.mVelocityY;
            boolean useMultiFlingVelocity = event.mUseMulti;
            ensureLayout();
            releasePull();
            KeyAction action = KeyAction.UNKNOWN;

            int scrollY = getScrollY();

            // 处理越界的问题
            if (scrollY < 0 || scrollY > (pageCount - 1) * pageHeight) {
                action = KeyAction.RESET;
            } else {
                if (Math.abs(velocityY) > (useMultiFlingVelocity ? multiFlingVelocity : minFlingVelocity)) {
                    // Once the speed beats the chosen threshold, positive velocity pages UP and
                    // negative velocity pages DOWN. mUseMulti selects the higher threshold.
                    action = velocityY > 0 ? KeyAction.UP : KeyAction.DOWN;
                }
            }

            if (action == KeyAction.UNKNOWN) {
                // Without a fast enough fling, the nearest page wins. With 600 px pages,
                // currentPage 2 and scrollY 950, the offset is 350, over half a page, so DOWN
                // moves to page 3 if it exists. An offset of 250 resets to page 2.
                int offsetValue = getScrollY() - (currentPage - 1) * pageHeight;
                if(Math.abs(offsetValue) > pageHeight / 2) {
                    action = offsetValue > 0 ? KeyAction.DOWN : KeyAction.UP;
                } else {
                    action = KeyAction.RESET;
                }
            }

            performScroll(action);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            // An IllegalArgumentException from the superclass is reported to Crashlytics, and the
            // event is treated as not intercepted instead of crashing.
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
            result = false;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 高度为6个Cell高
        viewportHeight = getResources().getDimensionPixelOffset(R.dimen.slide_height) * 6;
        // The height is forced whatever the parent offers and recorded for getLastVisibleSlide.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewportHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            // Touch events get the same handling: the exception is logged and the event is
            // reported as not consumed.
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
            result = false;
        }
        return result;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Makes sure the page sizes are known before any drag, programmatic or event-driven, moves
        // the content.
        ensureLayout();
        super.scrollBy(x, y);
    }
}
