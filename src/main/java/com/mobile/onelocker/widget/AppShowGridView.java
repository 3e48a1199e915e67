/*
 * A one-column drag-and-sort list of slide items, laid out in pages of six inside a
 * FixedHeightScrollView that supplies the current page, page count and scroll offset. setItems
 * loads a list and keeps a placeholder-padded copy in items. addView picks a target row from a
 * drop point and inserts there. deleteView removes a row and scrolls up when the last page holds
 * only placeholders. resetDrag and cancelDrag delete the row at dropTarget or at the position
 * addView recorded.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.View;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.custom_applist.BaseDragSortGridView;
import com.mobile.onelocker.custom_applist.DragEventInfo;
import com.mobile.onelocker.slidable.SlidePage;
import com.mobile.onelocker.slidable.NullSlideItem;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobile.onelocker.util.ViewGeometry;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;
import java.util.Iterator;

public class AppShowGridView extends BaseDragSortGridView {
    private static final String TAG = AppShowGridView.class.getSimpleName();
    private AppShowGridAdapter adapter;
    /**
     * allItems keeps the last setItems list as given; items is the padded list that addView and
     * deleteView edit and getDisplayItems returns.
     */
    private ArrayList allItems = new ArrayList();
    private int childHeight = 0;
    /**
     * This view's y in the window plus the parent's scroll, computed by clampY on first use; 0 or
     * less means not yet computed.
     */
    private int interval;
    ArrayList items = new ArrayList();
    private int lastDragPosition = -1;
    /**
     * Counts real entries without placeholders; addView and deleteView each change it by one, and
     * the page geometry below uses it.
     */
    int itemCount = 0;

    public AppShowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(1);
        initListeners();
        initDragHandling();
    }

    public static void setViewDimmed(View child, boolean dimmed) {
        if (dimmed) {
            child.setAlpha(0.3f);
        } else {
            child.setAlpha(1.0f);
        }
    }

    static void trackReorder(int fromPosition, int toPosition) {
        BelugaBoostAnalytics.trackEvent("app_list", "reorder", fromPosition + "_" + toPosition);
    }

    /**
     * Gives the y of the current page's last row, with the first row at interval + 10. Example:
     * itemCount 14 on page 3 gives count 14 - 12 = 2, so interval + 10 + childHeight; a full page
     * gives interval + 10 + 5 * childHeight.
     */
    private int getLastChildY() {
        int lastChildY;
        ensureChildHeight();
        if (this.itemCount == 0) {
            lastChildY = this.interval + 10;
        } else {
            int currPage = getCurrentPage();
            int count = 6;
            if (currPage * 6 > this.itemCount) {
                count = this.itemCount - ((currPage - 1) * 6);
            }
            lastChildY = this.interval + 10 + (this.childHeight * (count - 1));
        }
        return lastChildY;
    }

    private int getParentScrollY() {
        return ((FixedHeightScrollView) getParent()).getScrollY();
    }

    /**
     * The row height is read from the slide_height dimension once and cached.
     */
    private void ensureChildHeight() {
        if (this.childHeight <= 0) {
            this.childHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.slide_height);
        }
    }

    private int getCurrentPage() {
        return ((FixedHeightScrollView) getParent()).getCurrentPage();
    }

    private int getPageCount() {
        return ((FixedHeightScrollView) getParent()).getPageCount();
    }

    /**
     * Reports the row count of items to the parent, placeholders included.
     */
    private void updatePageCount() {
        ((FixedHeightScrollView) getParent()).setChildCount(this.items.size());
    }

    // Scrolls up when the last page holds only placeholders
    private void checkTrailingPage() {
        // Runs only on the last of two or more pages and scans at most the last six entries from
        // the end; any real item among them stops the scroll. Example: 12 entries whose last six
        // are NullSlideItems scroll up.
        if (this.items != null && this.items.size() != 0) {
            int currPage = getCurrentPage();
            int totalPage = getPageCount();
            if (currPage == getPageCount() && totalPage != 1) {
                boolean scroll = true;
                int consecutiveNulls = 0;
                int i = this.items.size() - 1;
                while (true) {
                    if (i < 0 || consecutiveNulls >= 6) {
                        break;
                    }
                    consecutiveNulls++;
                    if (!(this.items.get(i) instanceof NullSlideItem)) {
                        scroll = false;
                        break;
                    }
                    i--;
                }
                if (scroll) {
                    scrollUp();
                }
            }
        }
    }

    @Override
    protected final View.DragShadowBuilder createShadowBuilder(View anchor, Drawable deleteIcon) {
        return new IconDragShadowBuilder(anchor, deleteIcon);
    }

    @Override
    public final void addView(SlideItem item, DragEvent dragEvent) {
        boolean appendAtEnd = false;
        super.addView(item, dragEvent);
        // A drop without DragEventInfo as local state still reaches super.addView but inserts
        // nothing here.
        DragEventInfo info = (DragEventInfo) dragEvent.getLocalState();
        if (info != null) {
            int xPosition = (int) dragEvent.getX();
            int yPosition = (int) dragEvent.getY();
            ensureChildHeight();
            // True when the drop is at or below the last row's bottom minus 10 px. Example:
            // itemCount 14 on page 3 has 14 % 6 = 2 and appends at index 14, while itemCount 12
            // uses positionAt.
            boolean isCurrLastY = yPosition >= (getLastChildY() + this.childHeight) + -10;
            // Below the last child of a partly filled last page the item is appended
            if (isCurrLastY && getCurrentPage() == getPageCount() && this.itemCount % 6 > 0) {
                appendAtEnd = true;
            }
            int targetPosition = appendAtEnd ? this.itemCount : positionAt(xPosition, yPosition);
            // For source 1, the base-class dropTarget is set, which resetDrag deletes.
            // lastDragPosition is always set and is what cancelDrag deletes.
            if (info.getSource() == 1) {
                this.dropTarget = targetPosition;
            }
            this.lastDragPosition = targetPosition;
            AppLogger.logInfoPersist(TAG, "[AppShowGridView][addView] targetPosition = " + targetPosition);
            // items is replaced by insertItem's result before the count grows and the adapter is
            // told; refreshAt then redraws the target row and the parent gets the new row count.
            this.items = WallpaperHelper.insertItem(this.items, targetPosition, item);
            this.itemCount++;
            this.adapter.notifyDataSetChanged();
            refreshAt(targetPosition);
            updatePageCount();
        }
    }

    public final void setItems(ArrayList itemsToAdd) {
        // Null input is ignored. Each call replaces the list: allItems and itemCount hold this
        // call's entries, and items their padded form.
        if (itemsToAdd != null) {
            this.allItems.clear();
            this.allItems.addAll(itemsToAdd);
            this.itemCount = this.allItems.size();
            SparseArray pages = new SparseArray();
            ArrayList tmpList = new ArrayList();
            Iterator it = itemsToAdd.iterator();
            while (it.hasNext()) {
                SlideItem slideItem = (SlideItem) it.next();
                tmpList.add(slideItem);
                if (tmpList.size() >= 6) {
                    SlidePage slideList = new SlidePage();
                    slideList.setItems(new ArrayList(tmpList));
                    tmpList.clear();
                    pages.put(pages.size() + 1, slideList);
                }
            }
            if (tmpList.size() > 0) {
                SlidePage slideList = new SlidePage();
                slideList.setItems(new ArrayList(tmpList));
                tmpList.clear();
                pages.put(pages.size() + 1, slideList);
            }
            // From here on, the list that is shown and edited is the placeholder-padded form of
            // the input, not allItems.
            ArrayList padded = WallpaperHelper.padWithPlaceholders(itemsToAdd);
            this.items.clear();
            this.items.addAll(padded);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final int getColumnCount() {
        return 1;
    }

    @Override
    public final void handleDragEnd(DragEvent dragEvent) {
        // Only source 2 drags are tracked as an add, labelled with dragSource. Every drag that
        // carries DragEventInfo then reaches the base handler, and drags without it stop here.
        DragEventInfo info = (DragEventInfo) dragEvent.getLocalState();
        if (info != null) {
            switch (info.getSource()) {
                case 2:
                    BelugaBoostAnalytics.trackEvent("app_list", "add", String.valueOf(this.dragSource));
                    break;
                default:
                    break;
            }
            super.handleDragEnd(dragEvent);
        }
    }

    @Override
    public final int clampY(int originYPosition) {
        if (this.interval <= 0) {
            int[] location = new int[2];
            getLocationInWindow(location);
            this.interval = location[1] + getParentScrollY();
        }
        int lastChildY = getLastChildY();
        int firstChildY = this.interval + 10;
        AppLogger.logInfoPersist(TAG, "[AppShowGridView][fixYPosition] originYPosition = " + originYPosition + "currentPageLastChildYPosition = " + lastChildY + " ;currentPageFirstChildYPosition = " + firstChildY);
        // Clamps y between the first row and the current page's last row, then turns it into
        // content coordinates. Example: interval 200, scroll 0, last row 510: y 100 gives 210 -
        // 200 = 10, y 700 gives 310.
        return Math.max(Math.min(lastChildY, originYPosition), firstChildY) - this.interval + getParentScrollY();
    }

    public final boolean isAtFooter(int x, int y) {
        boolean atFooter = false;
        // Gives false when the point (10, y) lies in the parent or x is at or past this view's
        // width. Otherwise y below half the screen height counts as footer.
        if (ViewGeometry.containsPoint(new Point(10, y), (View) getParent()) || x >= getWidth()) {
            AppLogger.logInfoPersist(TAG, "[AppShowGridView][isAtFooter] isAtFooter is in the view ");
        } else {
            atFooter = y > ScreenUtils.getScreenHeight(getContext()) / 2;
            AppLogger.logInfoPersist(TAG, "[AppShowGridView][isAtFooter] isAtFooter = " + (atFooter ? "true" : "false") + " ; yPosition = " + y + " ; mToInterval = " + this.interval);
        }
        return atFooter;
    }

    @Override
    public final void deleteView(int deletePosition) {
        // The base class removes its row first. Then items takes deleteItem's result, the count
        // drops by one, the parent learns the new row count, and a last page of placeholders
        // scrolls up.
        super.deleteView(deletePosition);
        AppLogger.logInfoPersist(TAG, "[AppShowGridView][deleteView] deletePosition = " + deletePosition);
        this.items = WallpaperHelper.deleteItem(this.items, deletePosition);
        this.itemCount--;
        this.adapter.notifyDataSetChanged();
        updatePageCount();
        checkTrailingPage();
    }

    public final boolean isAtHeader(int x, int y) {
        boolean atHeader = false;
        // Same test as isAtFooter, but y at or above half the screen height counts as header, so
        // exactly half is header rather than footer.
        if (ViewGeometry.containsPoint(new Point(10, y), (View) getParent()) || x >= getWidth()) {
            AppLogger.logInfoPersist(TAG, "[AppShowGridView][isAtHeader] isAtHeader is in the view ");
        } else {
            atHeader = y <= ScreenUtils.getScreenHeight(getContext()) / 2;
            AppLogger.logInfoPersist(TAG, "[AppShowGridView][isAtHeader] isAtHeader = " + (atHeader ? "true" : "false") + " ; yPosition = " + y + " ; mToInterval = " + this.interval);
        }
        return atHeader;
    }

    @Override
    protected final boolean isAutoScrollEnabled() {
        return false;
    }

    public final ArrayList getDisplayItems() {
        // Returns at most the first 18 entries, three pages of six; up to 18 entries the live list
        // itself is returned, otherwise a new list.
        if (this.items.size() <= 18) {
            return this.items;
        }
        ArrayList displayItems = new ArrayList();
        for (int i = 0; i < 18; i++) {
            displayItems.add(this.items.get(i));
        }
        return displayItems;
    }

    /**
     * Clears the animations on the dragged row and its neighbours, deletes the entry at
     * dropTarget, then resets all drag indices to -1.
     */
    public final void resetDrag() {
        View fromViewShadow = getChildForPosition(this.dragSource);
        if (fromViewShadow != null) {
            fromViewShadow.clearAnimation();
        }
        // The rows just above and below the drag source are cleared as well; the null checks cover
        // indices with no child.
        View topViewShadow = getChildForPosition(this.dragSource - 1);
        if (topViewShadow != null) {
            topViewShadow.clearAnimation();
        }
        View toViewShadow = getChildForPosition(this.dragSource + 1);
        if (toViewShadow != null) {
            toViewShadow.clearAnimation();
        }
        // Must run before dropTarget is reset to -1 below, since dropTarget is the index it
        // deletes.
        deleteView(this.dropTarget);
        clearDragState();
        finishDrag();
        this.dragSource = -1;
        this.downPosition = -1;
        this.dropTarget = -1;
        invalidate();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Deletes the entry at lastDragPosition. deleteView already notifies the adapter, so no
     * further notify follows.
     */
    public final void cancelDrag() {
        View fromViewShadow = getChildForPosition(this.dragSource);
        if (fromViewShadow != null) {
            fromViewShadow.clearAnimation();
        }
        deleteView(this.lastDragPosition);
        clearDragState();
        finishDrag();
        this.dragSource = -1;
        this.downPosition = -1;
        this.dropTarget = -1;
        invalidate();
    }

    /**
     * Scrolling is handed to the FixedHeightScrollView parent; checkTrailingPage relies on this
     * for a trailing page of placeholders.
     */
    public final void scrollUp() {
        ((FixedHeightScrollView) getParent()).scrollUp();
        AppLogger.logInfoPersist(TAG, "[AppShowGridView][upScreen]");
    }

    public final void scrollDown() {
        ((FixedHeightScrollView) getParent()).scrollDown();
        AppLogger.logInfoPersist(TAG, "[AppShowGridView][downScreen]");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // setItems, the drag methods and deleteView use this adapter, so they must not run before
        // inflation finishes.
        this.adapter = new AppShowGridAdapter(this);
        setAdapter(this.adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the same largest AT_MOST height as AppLayout, so the list measures to its full
        // content height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
    }
}
