/*
 * Holds one child view per slide page inside a FixedHeightScrollView parent and dims or fades
 * those pages in answer to drag, slide and hook events from the default EventBus. onRefresh pulls
 * page data from SlideManager and trims or pads the last page. It then rebuilds all children
 * through a SlidePagerAdapter and has the parent update its page count. The fade and dim code
 * works only on children between firstVisible and lastVisible, a range fetched from the parent on
 * first use and cleared by resetChildrenAlpha.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.log.AppLogger;
import com.mobile.log.LogTimer;
import com.mobile.onelocker.event.DragNotificationFailEvent;
import com.mobile.onelocker.event.DragNotificationSuccessEvent;
import com.mobile.onelocker.event.HookMarkLayerDismissEvent;
import com.mobile.onelocker.event.SlideFailEvent;
import com.mobile.onelocker.event.SlideSuccessEvent;
import com.mobile.onelocker.event.UpdateNotificationIconPositionEvent;
import com.mobile.onelocker.event.UserBehaviorEndEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.manager.SlideRefreshListener;
import com.mobile.onelocker.slidable.SlidePage;
import com.mobile.onelocker.slidable.NullSlideItem;
import com.mobile.onelocker.util.ViewAnimations;
import com.mobile.onelocker.util.ViewGeometry;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AppLayout extends LinearLayout implements SlideRefreshListener {
    private SparseArray pages;
    private SlidePagerAdapter pageAdapter;
    /**
     * Half of the config_shortAnimTime integer resource, read at construction and used as the
     * duration of setDimmed's fades.
     */
    private final int animDuration = (getContext().getResources().getInteger(R.integer.config_shortAnimTime) / 2);
    private boolean dimmed = false;
    /**
     * -1 in either index marks the visible range as unknown; ensureVisibleRange then fetches both
     * from the parent.
     */
    private int lastVisible = -1;
    private int firstVisible = -1;

    public AppLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * skip is a child index left untouched; -1 matches no child, so all visible children fade in.
     * The bound is capped at the last child index so a cached range never reaches past the current
     * children.
     */
    private void fadeInOthers(int skip) {
        ensureVisibleRange();
        int childCount = getChildCount();
        for (int i = this.firstVisible; i <= Math.min(this.lastVisible, childCount - 1); i++) {
            if (i != skip) {
                ViewAnimations.fadeIn(getChildAt(i));
            }
        }
    }

    private void fadeOutVisibleChildren() {
        ensureVisibleRange();
        int childCount = getChildCount();
        for (int i = this.firstVisible; i <= Math.min(this.lastVisible, childCount - 1); i++) {
            ViewAnimations.fadeOut(getChildAt(i));
        }
    }

    private void ensureVisibleRange() {
        // Fetches only when either index is unset, so a cached range stays in use until
        // resetChildrenAlpha clears it. The parent must be a FixedHeightScrollView or the cast
        // fails.
        if (this.firstVisible < 0 || this.lastVisible < 0) {
            FixedHeightScrollView parent = (FixedHeightScrollView) getParent();
            this.firstVisible = parent.getFirstVisibleSlide();
            this.lastVisible = parent.getLastVisibleSlide();
        }
    }

    private void resetChildrenAlpha() {
        ensureVisibleRange();
        int childCount = getChildCount();
        // With no children, the cached range and the dimmed flag stay as they were.
        if (childCount != 0) {
            for (int i = this.firstVisible; i <= Math.min(this.lastVisible, childCount - 1); i++) {
                getChildAt(i).setAlpha(1.0f);
            }
            this.firstVisible = -1;
            this.lastVisible = -1;
            this.dimmed = false;
        }
    }

    @Override
    public final void onRefresh() {
        this.pages = SlideManager.getInstance().getSlideData();
        // Only data with more than one page is trimmed or padded; a single page passes through
        // unchanged.
        if (this.pages != null && this.pages.size() > 1) {
            SparseArray temp = this.pages;
            // Pages are keyed from 1; the last page is dropped when empty, otherwise padded to six slots
            if (!(temp == null || temp.size() == 0)) {
                // size() is used as the last key. Example: a last page holding 4 items gets 2
                // NullSlideItems, one holding 0 is removed, and one holding more than 6 gets none
                // because needPad is negative.
                int tail = temp.size();
                ArrayList lastItems = ((SlidePage) temp.get(tail)).getItems();
                int lastCount = lastItems.size();
                if (lastCount == 0) {
                    temp.remove(tail);
                } else {
                    int needPad = 6 - lastCount;
                    for (int i = 0; i < needPad; i++) {
                        lastItems.add(new NullSlideItem());
                    }
                }
            }
            this.pages = temp;
        }
        removeAllViews();
        // The adapter is created on the first refresh and fed the new data on later ones; every
        // refresh removes and re-adds all page views.
        if (this.pageAdapter == null) {
            this.pageAdapter = new SlidePagerAdapter(getContext(), this.pages);
        } else {
            this.pageAdapter.setData(this.pages);
        }
        for (int i = 0; i < this.pageAdapter.getCount(); i++) {
            addView(this.pageAdapter.getView(i), i);
        }
        ((FixedHeightScrollView) getParent()).updatePageCount();
    }

    public final void setDimmed(int exceptionPage, boolean dim) {
        // Returning early on an unchanged state keeps repeated icon-position events from
        // restarting the fades. Dimmed pages go to alpha 0.5 and undimmed pages to 1.0.
        // exceptionPage -1 leaves none out.
        if (this.dimmed != dim) {
            this.dimmed = dim;
            ensureVisibleRange();
            int childCount = getChildCount();
            for (int i = this.firstVisible; i <= Math.min(this.lastVisible, childCount - 1); i++) {
                View currChild = getChildAt(i);
                if (i != exceptionPage) {
                    ViewAnimations.fadeToWithListener(currChild, this.dimmed ? 0.5f : 1.0f, this.animDuration, null);
                }
            }
        }
    }

    public final SparseArray getPages() {
        return this.pages;
    }

    public void onEvent(DragNotificationFailEvent event) {
        fadeInOthers(-1);
    }

    public void onEvent(DragNotificationSuccessEvent event) {
        fadeOutVisibleChildren();
    }

    /**
     * Only a non-empty event restores full alpha and clears the cached range, so the next fade
     * fetches the visible slides anew.
     */
    public void onEvent(HookMarkLayerDismissEvent event) {
        if (!event.isEmpty()) {
            resetChildrenAlpha();
        }
    }

    public void onEvent(SlideFailEvent event) {
        if (!event.isEmpty()) {
            // A failed slide turns sliding back on if it was off, then fades in the other pages
            // while leaving the slid page alone.
            if (!LockerSettings.isSlideEnabled()) {
                LockerSettings.enableSlide();
            }
            fadeInOthers(event.mSlidablePosition);
        }
    }

    public void onEvent(SlideSuccessEvent event) {
        if (!event.isEmpty()) {
            fadeOutVisibleChildren();
        }
    }

    public void onEvent(UpdateNotificationIconPositionEvent event) {
        // Negative x is ignored. Otherwise pages dim once the icon has passed the fade-out
        // position, as judged by ViewGeometry.isGreaterThan.
        if (!(event.iconPositionX < 0.0f)) {
            setDimmed(-1, ViewGeometry.isGreaterThan(event.iconPositionX, event.fadeOutPositionX));
        }
    }

    public void onEvent(UserBehaviorEndEvent event) {
        // Only the end of a slide-or-hook or drag-notification behaviour restores alpha, and only
        // when it left no hook items.
        if (!event.isEmpty() && (event.mCurrentUserBehaviorType == UserBehaviorType.SlideOrHook || event.mCurrentUserBehaviorType == UserBehaviorType.DragNotification)) {
            if (!event.mHasHookItems) {
                resetChildrenAlpha();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogTimer logTimer = new LogTimer("Locker", "[AppLayout][onFinishInflate]");
        AppLogger.logInfoPersist("EventBus", "[AppLayout][onFinishInflate]");
        // The isRegistered check keeps a second inflation of the same view from registering it
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            AppLogger.logInfoPersist("EventBus", "[AppLayout][onFinishInflate] not registered ,register");
        }
        logTimer.mark("bind appLayout");
        logTimer.stop();
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 is the largest size a MeasureSpec holds; with AT_MOST it lets the height
        // grow to fit all pages.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
    }
}
