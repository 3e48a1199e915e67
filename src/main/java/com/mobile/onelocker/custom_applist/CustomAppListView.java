/*
 * Hosts the app-list editor: a show grid of chosen apps beside a pick grid, reset and done
 * buttons, and a tips view. It takes over every drag in its subtree and routes it by the
 * DragEventInfo source and by the pointer's x against a boundary equal to the show grid's measured
 * width. When a drag crosses that boundary, the dragged item is handed to the other grid. Drag
 * state is held in pickStarted, showStarted, outOfBoundary and dragItem, and all of it is reset on
 * ACTION_DRAG_ENDED. Done saves the show grid's items and switches the slide mode; back and cancel
 * dismiss the layer through its listener.
 */
package com.mobile.onelocker.custom_applist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.DragErrorEvent;
import com.mobile.onelocker.layer.ui.CustomAppListLayer;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.manager.SlideMode;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobile.onelocker.track.EventSender;
import com.mobile.onelocker.widget.AppShowGridView;
import com.mobile.onelocker.widget.CustomAppListTips;
import com.mobile.onelocker.widget.GuideCallback;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CustomAppListView extends FrameLayout implements View.OnClickListener, GuideCallback
{
    private static final String TAG = CustomAppListView.class.getSimpleName();
    private CustomAppListTips tipsView;
    private PickAppGridView pickGridView;
    private AppShowGridView showGridView;
    private TextView resetView;
    private TextView doneView;
    /**
     * Set in onMeasure; zero before the first measure pass.
     */
    private float boundaryValue = 0;
    /**
     * Source 1 drags set this once the dragged item has been placed into the pick grid; source 2
     * drags set it once the item has been placed into the show grid.
     */
    private boolean pickStarted = false;
    /**
     * Used only by source 1 drags: true once the show grid's own drag has been reset after the
     * pointer left it.
     */
    private boolean showStarted = false;
    /**
     * Last crossing result kept by setOutOfBoundary, so drop and end events reuse the answer from
     * the last location event.
     */
    private boolean outOfBoundary = false;
    /**
     * Looked up once per drag from the source grid's adapter and cleared on ACTION_DRAG_ENDED.
     */
    private SlideItem dragItem;
    /**
     * While true, dispatchDragEvent rejects every event until the next ACTION_DRAG_STARTED clears
     * it.
     */
    private boolean dragError = false;

    /**
     * Delivered by EventBus after onFinishInflate registers this view. A non-empty DragErrorEvent
     * aborts the current drag and dismisses the layer through onHide.
     */
    public void onEvent(DragErrorEvent e)
    {
        if (!e.isEmpty())
        {
            dragError = true;
            onHide();
        }
    }

    /**
     * The value passed as pastBoundary is true when the pointer is past the boundary. Drop and end
     * events carry no usable position, so the result of the last location event stands and decides
     * which grid finishes the drag.
     */
    private void setOutOfBoundary(int action, boolean pastBoundary)
    {
        // Keep the last known state when the drag is dropped or ended
        if (action != DragEvent.ACTION_DRAG_ENDED && action != DragEvent.ACTION_DROP)
        {
            outOfBoundary = pastBoundary;
        }
    }

    private CustomAppListLayer listener;

    private static void trackTotalCount(int count)
    {
        BelugaBoostAnalytics.trackEvent("app_list", "custom_app_list_total_count", String.valueOf(count));
    }

    /**
     * Sends one event per item, keyed by its index, with its package name; three items send
     * position_0, position_1 and position_2. Every element must be a SlideItem.
     */
    private static void trackItemPositions(ArrayList items)
    {
        if (items == null || items.size() == 0)
        {
            return;
        }

        int count = items.size();
        for (int i = 0; i < count; i++)
        {
            EventSender.trackEvent("app_list", "custom_app_list_position_" + i,
                ((SlideItem) items.get(i)).getPackageName());
        }
    }

    public final void setListener(CustomAppListLayer listener)
    {
        this.listener = listener;
    }

    public final void setShowItems(ArrayList items)
    {
        showGridView.setItems(items);
    }

    /**
     * Always returns true, so back is consumed here. An open tips view is closed first, unsaved
     * changes open the tips in mode 3, and otherwise the layer is dismissed.
     */
    public final boolean handleBack()
    {
        if (tipsView.isShowing())
        {
            tipsView.setContentAlpha(1.0f);
            tipsView.dismiss();
        }
        else if (showGridView.isChanged())
        {
            tipsView.setMode(3);
        }
        else
        {
            onHide();
            BelugaBoostAnalytics.trackEvent("app_list", "back_not_changed", "");
        }
        return true;
    }

    /**
     * Runs for back with no changes and for a drag error: it dismisses the layer if a listener is
     * set and logs a cancel.
     */
    @Override
    public final void onHide()
    {
        if (listener != null)
        {
            listener.dismiss();
        }
        BelugaBoostAnalytics.trackEvent("app_list", "custom", "cancel");
    }

    public final void setPickItems(ArrayList items)
    {
        pickGridView.setItems(items);
    }

    /**
     * Saves before it dismisses: the show grid's display items are encoded, synced to CustomAppDB,
     * and the slide mode is set to CUSTOM. Both branches send the same count and position events
     * and differ only in the outcome label. Last, it posts AppLayoutScrollHome on the default bus.
     */
    @Override
    public final void onShow()
    {
        final ArrayList mSlideItems = WallpaperHelper.encodeItems(showGridView.getDisplayItems());

        CustomAppDB.syncAppList(mSlideItems);
        SlideManager.getInstance().setSlideMode(SlideMode.CUSTOM);
        if (listener != null)
        {
            listener.dismiss();
        }
        if (showGridView.isChanged())
        {
            BelugaBoostAnalytics.trackEvent("app_list", "custom", "success");

            trackTotalCount(mSlideItems.size());
            trackItemPositions(mSlideItems);
        }
        else
        {
            BelugaBoostAnalytics.trackEvent("app_list", "custom", "success_no_change");

            trackTotalCount(mSlideItems.size());
            trackItemPositions(mSlideItems);
        }

        EventBus.getDefault().post(BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutScrollHome));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Must follow super.onMeasure, because the show grid's width is only known after the
        // measure pass.
        boundaryValue = showGridView.getMeasuredWidth();

    }

    public final AppShowGridView getShowGridView()
    {
        return showGridView;
    }

    /**
     * Drags whose local state is not a DragEventInfo are refused. ENTERED, EXITED and DROP are
     * consumed but not routed, so the grids finish a drag on ACTION_DRAG_ENDED rather than on the
     * drop.
     */
    @Override
    public boolean dispatchDragEvent(DragEvent e)
    {
        DragEventInfo local = (DragEventInfo) e.getLocalState();
        if (local == null)
        {
            return false;
        }
        final int mAction = e.getAction();
        if (mAction != DragEvent.ACTION_DRAG_STARTED && mAction != DragEvent.ACTION_DRAG_LOCATION && mAction != DragEvent.ACTION_DRAG_ENDED)
        {
            return true;
        }
        if (e.getAction() == DragEvent.ACTION_DRAG_STARTED)
        {
            dragError = false;
        }
        else
        {
            if (dragError)
            {
                return false;
            }
        }

        AppLogger.logInfoPersist(TAG, "[CustomAppListView][dispatchDragEvent] action = " + e.getAction());

        switch (local.getSource())
        {
            // drag started in the show grid
            case 1:
                // Auto-scrolls the show grid when the pointer sits at its footer or header, on
                // location events only.
                if (showGridView.isAtFooter((int) e.getX(), (int) e.getY()) && e.getAction() == DragEvent.ACTION_DRAG_LOCATION)
                {
                    showGridView.scrollDown();
                }
                else if (showGridView.isAtHeader((int) e.getX(), (int) e.getY()) && e.getAction() == DragEvent.ACTION_DRAG_LOCATION)
                {
                    showGridView.scrollUp();
                }

                if (dragItem == null)
                {
                    dragItem = (SlideItem) showGridView.getAdapter().getItem(local.getPosition());
                }
                // On the first event past the boundary, the item is inserted into the pick grid at
                // the pointer and the show grid's drag is reset, each once. Later location events
                // move it there, and the end event finishes the drop in the pick grid.
                if (isOutBoundary(e))
                {
                    if (!pickStarted)
                    {
                        pickGridView.addDragView(dragItem, e, local.getPosition());
                        pickStarted = true;
                    }

                    if (!showStarted)
                    {
                        showGridView.resetDrag();
                        showStarted = true;
                    }
                    if (pickStarted && e.getAction() == DragEvent.ACTION_DRAG_LOCATION)
                    {
                        pickGridView.handleDragMove(e);
                    }
                    if (pickStarted && e.getAction() == DragEvent.ACTION_DRAG_ENDED)
                    {
                        pickGridView.handleDragEnd(e);
                    }
                }
                else
                {

                    // Back inside: the temporary pick-grid item is removed and the item is
                    // re-added to the show grid, which then handles the event itself.
                    if (pickStarted)
                    {
                        pickGridView.deleteAddView();
                        pickStarted = false;
                    }

                    if (showStarted)
                    {
                        showGridView.addView(dragItem, e);
                        showStarted = false;
                    }
                    showGridView.onDragEvent(e);
                }
                break;
            // drag started in the pick grid
            case 2:
                // Unlike source 1, the item is looked up only on ACTION_DRAG_STARTED.
                if (dragItem == null && e.getAction() == DragEvent.ACTION_DRAG_STARTED)
                {
                    dragItem = (SlideItem) pickGridView.getAdapter().getItem(local.getPosition());
                }

                if (showGridView.isAtFooter((int) e.getX(), (int) e.getY()) && e.getAction() == DragEvent.ACTION_DRAG_LOCATION)
                {
                    showGridView.scrollDown();
                }
                else if (showGridView.isAtHeader((int) e.getX(), (int) e.getY()) && e.getAction() == DragEvent.ACTION_DRAG_LOCATION)
                {
                    showGridView.scrollUp();
                }

                // Past the boundary here means over the show grid: the item is added there once,
                // then the show grid tracks moves and completes the end.
                if (isOutBoundary(e))
                {
                    if (!pickStarted)
                    {
                        showGridView.addView(dragItem, e);
                        pickStarted = true;
                    }
                    if (pickStarted && e.getAction() == DragEvent.ACTION_DRAG_LOCATION)
                    {
                        showGridView.handleDragMove(e);
                    }
                    if (pickStarted && e.getAction() == DragEvent.ACTION_DRAG_ENDED)
                    {
                        showGridView.handleDragEnd(e);
                    }
                }
                else
                {
                    // Going back over the pick grid cancels the show grid's pending insert.
                    if (pickStarted)
                    {
                        showGridView.cancelDrag();
                        pickStarted = false;
                    }
                }

                // A drag that ends inside the show grid removes the source item from the pick
                // grid; otherwise the pick grid handles the event as a normal sort drag.
                if (pickStarted && e.getAction() == DragEvent.ACTION_DRAG_ENDED)
                {
                    pickGridView.deleteDragView();
                }
                else
                {
                    pickGridView.onDragEvent(e);
                }
                break;
            default:
                break;
        }

        if (e.getAction() == DragEvent.ACTION_DRAG_ENDED)
        {
            outOfBoundary = false;
        }

        if (e.getAction() == DragEvent.ACTION_DRAG_ENDED)
        {
            showStarted = false;
            pickStarted = false;
        }

        if (e.getAction() == DragEvent.ACTION_DRAG_ENDED)
        {
            dragItem = null;
        }

        // To intercept the dispatch of drag event to its children view, we should return true here.  
        return true;

    }

    /**
     * Returns the crossing state with hysteresis. Take a boundary of 400: a source 1 drag first
     * counts as out at x ≥ 600, and once out it stays out until x drops below 400. A source 2 drag
     * counts as out at x ≤ 400 and, once started, stays out until x exceeds 600. Any other source
     * returns false.
     */
    private boolean isOutBoundary(DragEvent e)
    {
        DragEventInfo local = (DragEventInfo) e.getLocalState();
        if (local == null)
        {
            return false;
        }
        final float mDragX = e.getX();
        final int mAction = e.getAction();

        boolean pastBoundary;
        switch (local.getSource())
        {
            case 1:
                if (pickStarted || showStarted)
                {
                    pastBoundary = mDragX >= boundaryValue;
                }
                else
                {
                    pastBoundary = mDragX >= boundaryValue * 1.5;
                }
                AppLogger.logInfoPersist(TAG, "[CustomAppListView][isOutBoundary] init show window , out of boundary= " + (pastBoundary ? "true" : "false")
                        + ", x = " + mDragX + " ;mBoundaryValue =  " + boundaryValue);
                setOutOfBoundary(mAction, pastBoundary);
                return outOfBoundary;
            case 2:
                if (pickStarted || showStarted)
                {
                    pastBoundary = mDragX <= boundaryValue * 1.5;
                }
                else
                {
                    pastBoundary = mDragX <= boundaryValue;
                }
                AppLogger.logInfoPersist(TAG, "[CustomAppListView][isOutBoundary] init pick window , out of boundary = " + (pastBoundary ? "true" : "false")
                        + ", x = " + mDragX + " ;mBoundaryValue =  " + boundaryValue);
                setOutOfBoundary(mAction, pastBoundary);
                return outOfBoundary;
            default:
                return false;
        }

    }

    /**
     * Always returns true, so touches are consumed here and never reach views behind this one.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        super.dispatchTouchEvent(ev);
        return true;
    }

    public CustomAppListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final PickAppGridView getPickGridView()
    {
        return pickGridView;
    }

    /**
     * The right content slides in while the background and left content fade in over the same
     * duration. With fillAfter off, the slide does not hold its end transform.
     */
    public final void animateIn()
    {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
        anim.setFillEnabled(true);
        anim.setFillAfter(false);
        findViewById(R.id.right_content).startAnimation(anim);

        long duration = anim.getDuration();

        AlphaAnimation fade = new AlphaAnimation(0, 1.0f);
        fade.setDuration(duration);
        findViewById(R.id.backgroundContainer).startAnimation(fade);

        fade = new AlphaAnimation(0, 1.0f);
        fade.setDuration(duration);
        findViewById(R.id.left_content).startAnimation(fade);
    }

    /**
     * Mirrors animateIn, but fillAfter keeps the right content at its end transform after the
     * animation ends. This view also runs a zero-distance translation for the same duration.
     */
    public final void animateOut()
    {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        findViewById(R.id.right_content).startAnimation(anim);

        long duration = anim.getDuration();

        AlphaAnimation fade = new AlphaAnimation(1.0f, 0);
        fade.setDuration(duration);
        findViewById(R.id.backgroundContainer).startAnimation(fade);

        fade = new AlphaAnimation(1.0f, 0);
        fade.setDuration(duration);
        findViewById(R.id.left_content).startAnimation(fade);

        TranslateAnimation hold = new TranslateAnimation(0, 0, 0, 0);
        hold.setDuration(duration);
        startAnimation(hold);
    }

    /**
     * Reset opens the tips in mode 2 when the show grid has changes and in mode 1 when it does
     * not. Done logs whether anything changed, then saves through onShow.
     */
    @Override
    public void onClick(View v)
    {
        if (v == null)
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.custom_reset:
                tipsView.setMode(showGridView.isChanged() ? 2 : 1);
                break;
            case R.id.custom_done:
                if (showGridView.isChanged())
                {
                    BelugaBoostAnalytics.trackEvent("app_list", "done_changed", "");
                }
                else
                {
                    BelugaBoostAnalytics.trackEvent("app_list", "done_not_changed", "");
                }
                onShow();
                break;
            default:
                break;
        }
    }

    /**
     * Its layer builds the list anew each time it opens, so leaving the window ends it: it and the
     * page scroller around its show grid leave the bus.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(showGridView.getParent());
        super.onDetachedFromWindow();
    }

    /**
     * The grids must be looked up before tipsView.setGrids. EventBus registration is guarded
     * because greenrobot EventBus throws when an already registered subscriber registers again.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        //init grids
        showGridView = (AppShowGridView) findViewById(R.id.custom_applist_show_gridview);
        pickGridView = (PickAppGridView) findViewById(R.id.custom_applist_pick_gridview);

        //init controller
        resetView = (TextView) findViewById(R.id.custom_reset);
        doneView = (TextView) findViewById(R.id.custom_done);

        resetView.setOnClickListener(this);
        doneView.setOnClickListener(this);

        //init tips
        tipsView = (CustomAppListTips) findViewById(R.id.custom_tips);
        tipsView.setGrids(showGridView, pickGridView);
        tipsView.setCallback(this);

        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }
}
