/*
 * Draws one dot image per page of a bound ViewPager, along x when orientation is 0 and along y
 * otherwise, with a fill image placed over the active dot. setViewPager must be called before
 * setCurrentPage. It makes this view the pager's page listener, and the onPage callbacks then feed
 * currentPage, settledPage and pageOffset. onDraw reads those fields to place the fill, either
 * sliding it with the scroll or, when snap is on, jumping it to the selected page. A touch on the
 * indicator either fake-drags the pager or, as a tap in an outer third, steps one page; only
 * currentPage survives a save and restore.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobilelocker.onelocker.R;

public class ImageDotPageIndicator extends View implements PagerPageListener  {
	
	private ViewPager viewPager;
    private boolean centered;
    private int orientation;
    private boolean snap;
    private int spacing;
    private Drawable fillDrawable;
    private Drawable pageDrawable;
    private int fillWidth;
    private int fillHeight;
    private int pageWidth;
    private int pageHeight;
    /**
     * Page the pager is scrolled from, overwritten on every scroll callback.
     */
    private int currentPage;
	/**
	 * Last page reported as selected or restored; the fill uses it only in snap mode.
	 */
	private int settledPage;
	/**
	 * Fraction of the way from currentPage towards the next page, as passed to onPageScrolled.
	 */
	private float pageOffset;
	/**
	 * Latest pager scroll state, read only by onPageSelected to check for idle.
	 */
	private int scrollState;
	private int touchSlop;
	/**
	 * X of the active pointer at the last accepted move; it does not advance before dragging
	 * starts, so small moves add up until they pass touchSlop.
	 */
	private float lastMotionX;
	private int activePointerId;
	private boolean isDragging;
	
	
	public ImageDotPageIndicator(Context context){
		this(context, null);
	}
	
	public ImageDotPageIndicator(Context context, AttributeSet attrs){
		this(context, attrs, R.attr.ImageDotPageIndicatorStyle);
	}
	
	public ImageDotPageIndicator(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		
		new Paint(Paint.ANTI_ALIAS_FLAG);
        // -1 and the invalid pointer id mark that no touch is in progress.
        lastMotionX = -1;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
		
        // The layout editor stops here with null drawables, which is harmless because onDraw
        // returns early while no pager is bound.
        if(isInEditMode()){
        	return;
        }
        Resources resources=getResources();
        
        // Resource defaults come first, and any styled attribute read below overrides them.
        centered = resources.getBoolean(R.bool.default_image_dot_indicator_centered);
        orientation = resources.getInteger(R.integer.default_image_dot_indicator_orientation);
        snap = resources.getBoolean(R.bool.default_image_dot_indicator_snap);
        spacing = resources.getDimensionPixelSize(R.dimen.default_image_dot_indicator_spacing);

        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.ImageDotPageIndicator, defStyle, 0);
        // The indices are positions in R.styleable.ImageDotPageIndicator: 0 snap, 1 orientation,
        // 2 centered, 3 background, 4 spacing, 5 page drawable, 6 fill drawable.
        centered = typedArray.getBoolean(2, centered);
        orientation = typedArray.getInt(1, orientation);
        snap = typedArray.getBoolean(0, snap);
        spacing = typedArray.getDimensionPixelSize(4, spacing);
       
        // A missing fill or page drawable falls back to its default resource, so both are non-null
        // past this point.
        fillDrawable = typedArray.getDrawable(6);
        if(fillDrawable == null){
        	fillDrawable = resources.getDrawable(R.drawable.default_image_dot_indicator_fill_img);
        }
        pageDrawable = typedArray.getDrawable(5);
        if(pageDrawable == null){
        	pageDrawable = resources.getDrawable(R.drawable.default_image_dot_indicator_page_img);
        }
        // These intrinsic sizes fix the dot and fill boxes used by measuring and drawing.
        fillWidth = fillDrawable.getIntrinsicWidth();
        fillHeight=  fillDrawable.getIntrinsicHeight();
        pageWidth = pageDrawable.getIntrinsicWidth();
        pageHeight = pageDrawable.getIntrinsicHeight();
        
        Drawable backgroud = typedArray.getDrawable(3);
        if(backgroud != null){
        	setBackgroundDrawable(backgroud);
        }
        
        // Must come after the last read from typedArray.
        typedArray.recycle();
        
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // A touch that moves further than this many pixels becomes a drag.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfiguration);
	}
	
	/**
	 * Measures the size along the dots' axis as padding plus the dots, the gaps between them and
	 * 1; for example, 3 dots of 10 px with 5 px spacing and no padding give 30 + 10 + 1 = 41. An
	 * exact spec, or any spec while no pager is bound, returns the spec size, and an at-most spec
	 * caps the result.
	 */
	private int measureWidth(int measureSpec){
		int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        
        if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
            return specSize;
        }
        else {
            final int count = viewPager.getAdapter().getCount();
            // The dots run along the height when the orientation is vertical.
            float result = orientation == 0 ? getPaddingLeft() + getPaddingRight() + count * pageWidth
                    : getPaddingTop() + getPaddingBottom() + count * pageHeight;
            result += (count - 1) * spacing + 1;
            if(specMode == MeasureSpec.AT_MOST){
            	return Math.min((int)result, specSize);
            }
            else{
            	return (int) result;
            }
        }
	}
	
	/**
	 * Measures the cross-axis size: the larger of the page and fill sizes across the dots, plus
	 * padding and 1.
	 */
	private int measureHeight(int measureSpec){
		int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        
        if (specMode == MeasureSpec.EXACTLY ) {
            return specSize;
        }
        else{
        	float maxHeight = orientation == 0 ? Math.max(pageHeight, fillHeight) + getPaddingTop() + getPaddingBottom()
        	        : Math.max(pageWidth, fillWidth) + getPaddingLeft() + getPaddingRight();
        	maxHeight += 1;
        	if(specMode == MeasureSpec.AT_MOST){
        		maxHeight = Math.min(maxHeight, specSize);
        	}
        	return (int) maxHeight;
        }
	}
	 
	/**
	 * Moves the pager and the indicator together and throws IllegalStateException when no pager is
	 * bound.
	 */
	public final void setCurrentPage(int currentPage){
		if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(currentPage);
        this.currentPage = currentPage;
	    invalidate();
	}
	
	/**
	 * Binding the pager that is already bound does nothing. Otherwise the old pager's listener is
	 * cleared first, a pager without an adapter throws IllegalStateException, and a null pager
	 * fails on getAdapter().
	 */
	public final void setViewPager(ViewPager viewPager){
		if (this.viewPager != viewPager) {
			if(this.viewPager != null){
				this.viewPager.setOnPageChangeListener(null);
			}
			if (viewPager.getAdapter() == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
			}
			else {
				this.viewPager = viewPager;
                this.viewPager.setOnPageChangeListener(this);
                invalidate();
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (viewPager == null) {
            return;
		}
		final int count = viewPager.getAdapter().getCount();
		if (count == 0) {
            return;
		}
		// If the adapter has shrunk below currentPage, this clamps to the last page and skips this
		// frame; setCurrentPage invalidates, so the next pass draws.
		if(currentPage >= count){
			setCurrentPage(count - 1);
            return;
		}
		final int start;
		final int end; 
		final int padding;
		if (orientation == 0) {
            start = getPaddingLeft();
            // end is the usable length, not a coordinate: the view size minus both paddings.
            end = getWidth() - getPaddingLeft() - getPaddingRight();
            padding = getPaddingTop();
        }
        else {
            start = getPaddingTop();
            end = getHeight() - getPaddingTop() - getPaddingBottom();
            padding = getPaddingLeft();
        }
		// This local is the dot length along the axis, which is the height when vertical; the
		// drawable bounds below reach the field through ImageDotPageIndicator.this.
		final int pageWidth = orientation == 0 ? ImageDotPageIndicator.this.pageWidth : pageHeight;
		final int pageLength = pageWidth + spacing;
		int left = start;
		if (centered) {
			// With end 200, 3 dots of 10 px and spacing 5, the row is 40 long, so left moves by
			// 100 - 20 = 80. The compound assignment truncates the float to int.
			left += (end / 2.0f) - (((count * pageWidth) + ((count - 1) * spacing)) / 2.0f);
		}
		for(int i=0; i < count; ++i){
			int pageLeft;
			int pageTop;
			if (orientation == 0) {
				pageLeft = left + i * pageLength; 
	            pageTop = padding;
	        }
	        else {
	        	pageLeft = padding;
	            pageTop = left + i * pageLength;
	        }
			pageDrawable.setBounds(pageLeft, pageTop, pageLeft + ImageDotPageIndicator.this.pageWidth, pageTop + pageHeight);
			pageDrawable.draw(canvas);
		}
		// With snap the fill sits on the settled page. Otherwise it follows currentPage plus the
		// scroll fraction; for example, page 1 at offset 0.5 with pageLength 15 gives 15 + 7.5,
		// truncated to 22.
		int activePage = snap ? settledPage : currentPage;
		int fillOffset = (activePage * pageLength);
		if(!snap){
			fillOffset += pageOffset * pageLength;
		}
        // Half the size difference centres the fill over a dot: a 16 px fill on a 10 px dot starts
        // 3 px earlier, and a smaller fill gives a negative value and starts later.
        final int fillLeftPadding = (this.fillWidth - ImageDotPageIndicator.this.pageWidth) / 2;
        final int fillTopPadding = (this.fillHeight - pageHeight) / 2;
        int fillLeft;
        int fillTop;
        if (orientation == 0) {
            fillLeft = left + (fillOffset - fillLeftPadding);
            fillTop = padding - fillTopPadding;
        } 
        else {
            fillLeft = padding - fillLeftPadding;
            fillTop = (left + fillOffset) - fillTopPadding;
        }
        fillDrawable.setBounds(fillLeft, fillTop, fillLeft + fillWidth, fillTop + fillHeight);
        fillDrawable.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A vertical indicator swaps the specs, so measureWidth always measures the dot axis.
		if (orientation == 0) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        }
        else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Stored only for the idle check in onPageSelected.
		scrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Called repeatedly during a scroll, and each call redraws so the fill tracks the pager.
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// Without snap, a selection made mid-scroll is ignored here because onPageScrolled already
		// tracks it; with snap, every selection moves the fill at once.
		if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			settledPage = position;
			invalidate();
        }
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Throws ClassCastException if the state was not produced by onSaveInstanceState.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPage = savedState.currentPage;
		// Both pages come from the one saved value.
		settledPage = savedState.currentPage;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.currentPage = currentPage;
		return savedState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Every path below returns true, so this view keeps receiving the rest of the gesture.
		if(super.onTouchEvent(evt)){
			return true;
		}
		if(viewPager == null || viewPager.getAdapter().getCount() == 0){
			return false;
		}
		final int action = evt.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        
            case MotionEvent.ACTION_DOWN:
                // The first pointer down becomes the one whose x is tracked.
                activePointerId = MotionEventCompat.getPointerId(evt, 0);
                lastMotionX = evt.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                // Locate the index of the active pointer, not all pointers may be touching the screen
                int activePointerIndex = MotionEventCompat.findPointerIndex(evt, activePointerId);
                final float x = MotionEventCompat.getX(evt, activePointerIndex);
                final float deltaX = x - lastMotionX;

                // Once the accumulated delta passes the slop, every later move drags.
                if (!isDragging && Math.abs(deltaX) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    lastMotionX = x;
                    // Starts a fake drag if none is running and drops the move if the pager
                    // refuses one. Only x is used, whatever the orientation.
                    if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                        viewPager.fakeDragBy(deltaX);
                    }
                }
                break;
            }
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(evt);   
                final float x = MotionEventCompat.getX(evt, index);
                // A newly added pointer takes over, and x tracking restarts from it.
                lastMotionX = x;
                activePointerId = MotionEventCompat.getPointerId(evt, index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                int pointerIndex = MotionEventCompat.getActionIndex(evt);
                final int pointerId = MotionEventCompat.getPointerId(evt, pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Of the first two pointers, the one that is not lifting becomes active.
                    activePointerId = MotionEventCompat.getPointerId(evt, newPointerIndex);
                }
                // Rereading x from the active pointer keeps the next move's delta from jumping.
                pointerIndex = MotionEventCompat.findPointerIndex(evt, activePointerId);
                lastMotionX = MotionEventCompat.getX(evt, pointerIndex);
                break;
                
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A touch that never passed the slop counts as a tap. With width 300, an up below
                // x 100 goes to the previous page and an up above x 200 to the next, if such a
                // page exists. A cancel in those zones changes no page.
                if (!isDragging) {
                    final int count =viewPager.getAdapter().getCount();
                    final int width = getWidth();
                    final float halfWidth = width / 2f;
                    final float sixthWidth = width / 6f;

                    if (currentPage > 0 && evt.getX() < halfWidth - sixthWidth) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                        	viewPager.setCurrentItem(currentPage - 1);
                        }
                        break;
                    } else if (currentPage < count - 1 && evt.getX() > halfWidth + sixthWidth) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                        	viewPager.setCurrentItem(currentPage + 1);
                        }
                        break;
                    }
                }
                // Clears the drag state and ends any fake drag so the pager can settle.
                isDragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (viewPager.isFakeDragging()) {
                	viewPager.endFakeDrag();
                }
        }
		return true;
	}
	
	/**
	 * Saved view state that adds only currentPage on top of View's own state.
	 */
	static class SavedState extends BaseSavedState {
        int currentPage;

        public static final Parcelable.Creator CREATOR = new PageIndicatorSavedStateCreator();

        @Override
		public void writeToParcel(Parcel dest, int flag) {
			super.writeToParcel(dest, flag);
			// Written after the super state; the Parcel constructor reads the fields in the same
			// order.
			dest.writeInt(currentPage);
		}

		SavedState(Parcel source) {
            super(source);
            currentPage = source.readInt();
        }

        public SavedState(Parcelable providerState) {
            super(providerState);
        }
    }
}
