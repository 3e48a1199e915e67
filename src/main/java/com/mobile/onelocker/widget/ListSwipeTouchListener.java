/*
 * Turns touches on a ListView into swipe gestures on its rows. DOWN finds the touched child and
 * its swipe, open and delete views. MOVE separates a tap from a horizontal swipe and drags the row
 * with fading alpha. UP either dismisses the row, snaps it back or performs a click; a dismissal
 * continues in DismissAnimationListener and then DismissEndListener. Those listeners share the
 * lock, pendingCount, dismissingViews and pendingDismissals, and ScrollStateListener calls
 * setScrollIdle so touches are ignored while the list is touch scrolling.
 */
package com.mobile.onelocker.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobile.onelocker.util.ViewAnimations;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class ListSwipeTouchListener implements View.OnTouchListener {
	private VelocityTracker velocityTracker;

	// The list row of the swiped view.
	private View swipeItem;
	// the swiped view.
	private View swipeItemView;
	// the open button id.
	private int openId;
	// the open button view.
	private View openView;
	// the delete button id.
	private int deleteId;
	// the delete button view.
	private View deleteView;
	// the layer container id of swipe view.
	private int swipeLayoutId;
	// current swipe position.
	int swipePosition;
	/**
	 * Raw screen coordinates of the DOWN event; MOVE and UP measure the drag from them.
	 */
	private float downX;
	private float downY;
	// indicate current item is translating, or it is click candidate.
	private boolean swiping;
	/**
	 * Set on DOWN and cleared once movement passes the touch slop; UP performs a click only while
	 * it is still set and no swipe began.
	 */
	private boolean clickCandidate;
	private boolean touchScrolling;
	/**
	 * Starts at 1 so onTouch reads the list width. It is re-read on each touch while below 2, for
	 * example before the list has been laid out.
	 */
	private int itemWidth = 1;
	
	private int minFlingVelocity;
	private int maxFlingVelocity;
	long animDuration;
	private int touchSlop;
    /**
     * Squared slop, so MOVE can compare squared distances without a square root.
     */
    private int touchSlopSquared;
	
	/**
	 * DismissAnimationListener adds entries to pendingDismissals, and DismissEndListener sorts and
	 * clears it. dismissingViews holds the views whose dismissal is still running; it is guarded
	 * by lock together with pendingCount.
	 */
	List pendingDismissals = new ArrayList<>();
	List dismissingViews = new LinkedList<>();
	
	final Object lock = new Object();
	
	/**
	 * Number of dismissals started but not yet collapsed; DismissEndListener processes the batch
	 * when it returns to 0.
	 */
	int pendingCount = 0;
	ListView listView;
	ListHolder adapterHolder;

	public ListSwipeTouchListener(ListView listView, ListHolder holder) {
		ViewConfiguration viewconfiguration = ViewConfiguration.get(listView.getContext());
		this.touchSlop = viewconfiguration.getScaledTouchSlop();
		this.touchSlopSquared = this.touchSlop * this.touchSlop;
		// The platform minimum fling velocity is multiplied by 16 (shift by 4), so only a much
		// faster horizontal fling dismisses a row.
		this.minFlingVelocity = viewconfiguration.getScaledMinimumFlingVelocity() << 4;
		this.maxFlingVelocity = viewconfiguration.getScaledMaximumFlingVelocity();
		// The platform short animation time drives every slide, snap-back, fade and collapse here.
		this.animDuration = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.listView = listView;
		this.adapterHolder = holder;
	}

	private void fadeOut(View view)
	{
		// A null view is skipped, so callers can pass an open or delete view that was never found.
		// A null listener replaces any listener left on the view's animator.
		if (view != null)
			view.animate().alpha(0.0F).setDuration(animDuration).setListener(null);
	}

	// --------------------------------------------------Public Methods
	// ----------------------------------------------------

	public final void setSwipeLayoutId() {
		// Until these setters run, the ids stay 0. onTouch then slides the whole row and never
		// looks up open or delete views.
		this.swipeLayoutId = R.id.swipe_layout;
	}

	/**
	 * Stores the inverse of the argument. With ScrollStateListener, touchScrolling ends up true only
	 * during touch scrolling, and DOWN and MOVE are ignored then.
	 */
	public final void setScrollIdle(boolean idle) {
		this.touchScrolling = (!idle);
	}

	public final void setOpenId() {
		this.openId = R.id.tv_open;
	}

	public final void setDeleteId() {
		this.deleteId = R.id.tv_delete;
	}

	public final AbsListView.OnScrollListener getScrollListener() {
		return new ScrollStateListener(this);
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean result = false;
		
		// Read lazily because the list may not be measured when this listener is built.
		if (this.itemWidth < 2) {
			this.itemWidth = this.listView.getWidth();
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Ignored while touch scrolling, so no tracker is created for this gesture.
			if (this.touchScrolling)
				break;

			this.clickCandidate = true;
			Rect rect = new Rect();
			
			int childCount = this.listView.getChildCount();
            int[] location = new int[2];
            this.listView.getLocationOnScreen(location);
            // Converts the raw screen point to list coordinates, because each child's hit
            // rectangle is relative to the list.
            int touchX = (int)event.getRawX() - location[0];
            int touchY = (int)event.getRawY() - location[1];
            for (int k = 0; k < childCount; k++) {
                View child = this.listView.getChildAt(k);
                
				child.getHitRect(rect);
				if (!rect.contains(touchX, touchY))
					continue;
            
            // With no swipe layout id, or no such view in the child, the whole child slides and
            // the open and delete views are not looked up.
            if ((this.swipeLayoutId <= 0) || ((this.swipeItemView = child.findViewById(this.swipeLayoutId)) == null)) {
          	   this.swipeItemView = child;
          	   this.swipeItem = child;
          	   break;
          	   }
            
           this.swipeItem = child;
                 
          if (this.openId > 0) {
            this.openView = child.findViewById(this.openId);
          }
          if (this.deleteId > 0) {
            this.deleteView = child.findViewById(this.deleteId);
          }
          
             	   break;
            }

            // When no child was hit, no tracker is started and the rest of the gesture is ignored.
            if (this.swipeItemView != null) {
			this.downX = event.getRawX();
			this.downY = event.getRawY();
			// This adapter position is what DismissAnimationListener later records for removal.
			this.swipePosition = this.listView.getPositionForView(this.swipeItemView);
			this.velocityTracker = VelocityTracker.obtain();
			this.velocityTracker.addMovement(event);
			}
            break;
		case MotionEvent.ACTION_UP:
			if (this.velocityTracker == null) {
				return false;
			}

			float swipeDistance = event.getRawX() - this.downX;
			boolean dismiss = false;
			boolean dismissRight = false;
			this.velocityTracker.addMovement(event);
			this.velocityTracker.computeCurrentVelocity(1000);
			
			float xVelocity = this.velocityTracker.getXVelocity();
			float xAbsoluteVelocity = Math.abs(xVelocity);
			float yAbsoluteVelocity = Math.abs(velocityTracker.getYVelocity());
			
			// First case: a swipe dragged further than half the row width dismisses in the drag
			// direction. For example, width 1080 needs more than 540 pixels.
			if ((Math.abs(swipeDistance) > itemWidth / 2.0F) && this.swiping)
            {
              dismiss = true;
              if (swipeDistance > 0.0F)
                dismissRight = true;
             
              
            }
            else if (this.minFlingVelocity <= xAbsoluteVelocity)
            {
              // Second case: a swipe flung between the minimum and maximum speed, more
              // horizontally than vertically. It dismisses only when the velocity points the same
              // way as the drag, and the velocity sign picks the side.
              if ((xAbsoluteVelocity <= this.maxFlingVelocity) && (yAbsoluteVelocity < xAbsoluteVelocity) && (this.swiping))
              {
                dismiss = xVelocity < 0.0F == swipeDistance < 0.0f;
                boolean dismissRightFlag = false;
                if (this.velocityTracker.getXVelocity() > 0.0F)
                	dismissRightFlag = true;
                dismissRight = dismissRightFlag;
               
              }
            }else {
            	dismissRight = false;
            	dismiss = false;
            }
			
			if (this.swiping) {
				if ((dismiss) && (this.swipePosition != -1)) {
					View swipedView = this.swipeItemView;
					View row = this.swipeItem;
					int currentSwipePosition = this.swipePosition;
					synchronized (this.lock) {
						// If this view's dismissal is already running, return early so it is not
						// counted or animated twice.
						if (this.dismissingViews.contains(swipedView)) {
							// this view is already being dismissed
							return result;
						}
						
						// increase pending dismiss animations count.
						this.pendingCount++;
						this.dismissingViews.add(swipedView);
					}
	
					// Slides the row a full width out to the chosen side and fades it;
					// DismissAnimationListener takes over when the slide ends.
					this.swipeItemView.animate().translationX(dismissRight ? this.itemWidth : -this.itemWidth).alpha(0.0F).setDuration(this.animDuration).setListener(new DismissAnimationListener(this, swipedView, row, currentSwipePosition, dismissRight));

					if (dismissRight) {
						fadeOut(this.openView);
					} else {
						fadeOut(this.deleteView);
					}
				} else {
					// Not dismissed: the row snaps back and both side buttons fade.
					this.swipeItemView.animate().translationX(0.0F).alpha(1.0F).setDuration(this.animDuration).setListener(null);

					fadeOut(this.openView);
					fadeOut(this.deleteView);
				}
			} else if (this.clickCandidate) {
				// A tap: no swipe started and movement stayed within the slop.
				ListHolder holder = this.adapterHolder;
				View clickedView = this.swipeItemView;
				View clickedOpenView = this.openView;
				if (clickedView != null) {
					ViewAnimations.performItemClick(clickedView, holder.view.itemClickHandler);
					BelugaBoostAnalytics.trackEvent("notification", "handle_item", "click");
					BehaviorTracker.getInstance().appendStep(25);
				}
				if (clickedOpenView != null) {
					ViewAnimations.fadeOut(clickedOpenView);
				}
			}
			// Gesture state is reset after every UP, and swipePosition -1 marks that no row is
			// active.
			this.velocityTracker.recycle();
			this.velocityTracker = null;
			this.downX = 0.0F;
			this.downY = 0.0F;
			this.swipeItemView = null;
			this.swipeItem = null;
			this.openView = null;
			this.deleteView = null;
			this.swipePosition = -1;
			this.swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Without a tracker from DOWN, or during a touch scroll, moves are left to the list.
			if ((this.velocityTracker == null) || (this.touchScrolling)) {
				return false;
			}
			this.velocityTracker.addMovement(event);
			float deltaX = event.getRawX() - this.downX;
			float deltaY = event.getRawY() - this.downY;
			
			// For example, slop 8 gives 64, so a move of 5 by 7 (25 plus 49 is 74) ends the click
			// candidate.
			if ((int)(deltaX * deltaX + deltaY * deltaY) > this.touchSlopSquared)
            {
              this.clickCandidate = false;
              
            }
			// Horizontal movement must pass the slop and be more than twice the vertical movement.
			// For example, deltaX 30 allows a deltaY under 15.
			if ((Math.abs(deltaX) > this.touchSlop) && (Math.abs(deltaY) < Math.abs(deltaX) / 2.0F))
            {
              this.swiping = true;
              this.listView.requestDisallowInterceptTouchEvent(true);
              
              // cancel the list's own touch handling while swiping.
              MotionEvent cancelEvent = MotionEvent.obtain(event);
              // Keeps the pointer index bits and turns the action into CANCEL, so the list ends
              // its own scroll or press handling while the row is swiped.
              cancelEvent.setAction(event.getActionIndex() << 8 | MotionEvent.ACTION_CANCEL);
			this.listView.onTouchEvent(cancelEvent);
			cancelEvent.recycle();
            }
			if (this.swiping) {
				this.swipeItemView.setTranslationX(deltaX);
			
			 // Alpha falls linearly and reaches 0 at half the row width. For example, width 1000
			 // and deltaX 250 give 0.5.
			 float alpha = (Math.max(0.0F, Math.min(1.0F, 1.0F - 2.0F * Math.abs(deltaX) / itemWidth)));
				
			 this.swipeItemView.setAlpha(alpha);
			 boolean toRight = deltaX > 0.0F;
				if (toRight && (this.openView != null)) {
					// The button on the drag side reaches full opacity after 96 pixels of drag.
					openView.setAlpha(Math.min(1.0F, Math.abs(deltaX) / 96.0F));
				} else if ((!toRight) && (this.deleteView != null)) {
					this.deleteView.setAlpha(Math.min(1.0F, Math.abs(deltaX) / 96.0F));
				}
			 // The event is consumed only while swiping; all other events still reach the list.
			 result = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (this.velocityTracker == null) {
				return false;
			}

			// A cancelled swipe snaps back exactly as a rejected one does on UP.
			if ((this.swipeItemView != null) && (this.swiping)) {
				this.swipeItemView.animate().translationX(0.0F).alpha(1.0F).setDuration(this.animDuration).setListener(null);

				fadeOut(this.openView);
				fadeOut(this.deleteView);
			}
			this.velocityTracker.recycle();
			this.velocityTracker = null;
			this.downX = 0.0F;
			this.downY = 0.0F;
			this.swipeItemView = null;
			this.clickCandidate = false;
			this.deleteView = null;
			this.openView = null;
			this.swipePosition = -1;
			this.swiping = false;
		}
		return result;
	}

}
