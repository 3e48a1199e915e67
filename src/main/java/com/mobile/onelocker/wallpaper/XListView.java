/*
 * A ListView with a pull-up-to-load footer. Touch moves at the list end stretch the footer's
 * bottom margin with resistance; lifting past 100 px of margin, with pull-load enabled and no load
 * running, calls refresh on the Refreshable listener, and a Scroller then springs the margin back
 * to zero through computeScroll. The loading flag stays set until resetFooter or
 * setPullLoadEnabled(true) clears it.
 */
package com.mobile.onelocker.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * -1 means no reference point; the next touch event takes its raw Y as the start.
     */
    private float lastY;

    private boolean loading;
    private boolean pullLoadEnabled;
    private boolean footerAdded;

    private int scrollState;
    /**
     * Item count from the last scroll callback, headers and footer included, used to tell when the
     * final row is visible.
     */
    private int lastTotalCount;

    private XListViewFooter footer;

    private Scroller scroller;
    private AbsListView.OnScrollListener scrollListener;
    private Refreshable loadListener;

    public XListView( Context context ) {
        super(context);
        lastY = -1;
        footerAdded = false;
        init(context);
    }

    public XListView( Context context, AttributeSet attrs ) {
        super(context, attrs);
        lastY = -1;
        footerAdded = false;
        init(context);
    }

    public XListView( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
        lastY = -1;
        footerAdded = false;
        init(context);
    }

    private void init( Context context ) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registers this on the base class directly, because the override below only stores an
        // outside listener, which onScroll and onScrollStateChanged then forward to.
        super.setOnScrollListener(this);
        footer = new XListViewFooter(context);
    }

    final void startLoadMore() {
        loading = true;
        footer.setState(2);
        if (loadListener != null) loadListener.refresh();
    }

    public final void resetFooter() {
        if (loading) {
            loading = false;
            footer.setState(0);
        }
    }

    public final void setFooterVisibility( int visible ) {
        footer.setVisibility(visible);
    }

    public final void setListener( Refreshable loadListener ) {
        this.loadListener = loadListener;
    }

    public final void setPullLoadEnabled( boolean enable ) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.hideContent();
            footer.setOnClickListener(null);
        } else {
            // Re-enabling always clears loading, so a load still running is treated as finished.
            loading = false;
            footer.showContent();
            footer.setState(0);
            footer.setOnClickListener(new RetryClickListener(this));
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // State 1 marks the footer springback; only then does the scroller drive the footer's
            // bottom margin.
            if (scrollState == 1) {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            if (scrollListener instanceof ListScrollListener) {
                AbsListView.OnScrollListener scrollListener = this.scrollListener;
            }
        }
        super.computeScroll();
    }

    @Override
    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
        lastTotalCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged( AbsListView view, int scrollState ) {
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public boolean onTouchEvent( MotionEvent ev ) {
        if (lastY == -1) lastY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                float yOffset = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only when the last row is visible and the user drags upward, or the footer is
                // already stretched.
                if (getLastVisiblePosition() == lastTotalCount - 1
                        && (footer.getBottomMargin() > 0 || yOffset < 0)) {
                    // Finger travel is divided by 1.8 and negated: dragging up 90 px adds 50 px of
                    // margin, dragging down 90 px removes 50.
                    yOffset = -(yOffset / 1.8f);
                    int newBottomMargin = (int) yOffset + footer.getBottomMargin();
                    if (pullLoadEnabled && !loading) {
                        // Past 100 px the footer shows its ready state; the state is left alone
                        // while loading or when pull-load is off.
                        if (newBottomMargin > 100) {
                            footer.setState(1);
                        } else {
                            footer.setState(0);
                        }
                    }
                    footer.setBottomMargin(newBottomMargin);
                }
                break;

            default:
                // Up, cancel and any other action end the drag and clear the reference point.
                lastY = -1;
                if (getLastVisiblePosition() == lastTotalCount - 1) {
                    if (pullLoadEnabled && (footer.getBottomMargin() > 100) && !loading) {
                        startLoadMore();
                    }
                    int bottomMargin = footer.getBottomMargin();
                    if (bottomMargin > 0) {
                        scrollState = 1;
                        // Animates the margin from its current value to 0 over 400 ms; for example
                        // a margin of 150 scrolls by -150.
                        scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
                        invalidate();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter( ListAdapter adapter ) {
        // The footer is added once, before the first adapter is set.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener( AbsListView.OnScrollListener listener ) {
        scrollListener = listener;
    }
}
