/*
 * Full-screen overlay that shows an enlarged copy of a pressed icon and, when that item has hook
 * entries, a list of them next to it. It is driven by EventBus events rather than direct calls. A
 * press event places the icon and list and starts SlideStateTracker. Update and switch events then
 * move the icon, horizontally for unlocking and on both axes for hook selection. An up event
 * either runs a success animation for the row under the icon or sends the icon back to its start,
 * and a behavior-end event either hands touch control to this layout or resets it.
 */
package com.mobile.onelocker.widget;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.log.AppLogger;
import com.mobile.log.LogTimer;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.BounceAnimateIconEvent;
import com.mobile.onelocker.event.HookMarkLayerDismissEvent;
import com.mobile.onelocker.event.HookPointHoverEvent;
import com.mobile.onelocker.event.HookPointUpEvent;
import com.mobile.onelocker.event.PressSlidableWithHooksEvent;
import com.mobile.onelocker.event.PressSlidableWithoutHooksEvent;
import com.mobile.onelocker.event.SlideFailEvent;
import com.mobile.onelocker.event.SlideSuccessEvent;
import com.mobile.onelocker.event.SwitchHookAndSlideEvent;
import com.mobile.onelocker.event.UpdateHookPositionEvent;
import com.mobile.onelocker.event.UpdateSlidePositionEvent;
import com.mobile.onelocker.event.UserBehaviorEndEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.slidable.PhoneSlideItem;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobile.onelocker.slidable.SmsSlideItem;
import com.mobile.onelocker.track.EventSender;
import com.mobile.onelocker.util.DateTimeFormatter;
import com.mobile.onelocker.util.SlideListener;
import com.mobile.onelocker.util.ViewAnimations;
import com.mobile.onelocker.util.ViewGeometry;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HookLayout extends FrameLayout {
    HookContentListView contentList;
    /**
     * Index of the pressed item in the app layout, set by both press events; used for the
     * center-slot check, dimming, the click-dismiss bounce and the 1-based position sent with
     * tracking.
     */
    int slidePosition;
    LargeSlideImageView slideIcon;
    SlideItem pressedSlidable;

    private int slideWidth;
    /**
     * Scaled system touch slop, read in onFinishInflate; movement smaller than this on both axes
     * still counts as a tap in onTouchEvent.
     */
    private int touchSlop;
    private int screenWidth;
    private int slideHeight;
    private int screenHeight;
    /**
     * Set in onFinishInflate to three quarters of slideWidth, e.g. 150 for a width of 200; once
     * the icon is past it on x, the unlock feedback is shown.
     */
    private int slideThreshold;

    /**
     * Top-left where the large icon rests at press time; every translation from drag events is
     * added to it, and failed gestures animate back to it.
     */
    private float startX;
    private float startY;

    /**
     * Last lock-pattern visibility sent to the locker layout, so showAction is only called when
     * the result flips.
     */
    private boolean lastLockPatternShow;
    private int listInterval = 0;
    /**
     * Raw screen position of the last ACTION_DOWN taken in touch mode, used to tell a tap from a
     * move.
     */
    private float downRawX = 0;
    private float downRawY = 0;

    private int bounceLargeDistance;
    private int bounceDistance;

    private TextView moreItemsView;

    /**
     * Set once a move passes touchSlop and cleared by the following UP or CANCEL, so that gesture
     * does not dismiss the hooks.
     */
    private boolean touchMoved = false;

    /**
     * Row currently shifted as hovered, or -1 when no row is shifted.
     */
    private int hoverIndex = -1;
    
    /**
     * Only in Receive_Touch_Event does onTouchEvent consume touches; dismissHooks puts it back to
     * Normal.
     */
    private TouchMode touchState = TouchMode.Normal;
    
    public HookLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps y to a row by treating the list's height as equal-height rows, so the list must have at
     * least one hook row. Example: list top 400, height 300 and 3 hooks give rows of 100, so y=560
     * maps to (560-400)/100 = 1.
     */
    private int getItemIndexAt(final Point selection) {
        final int y = selection.y;
        int height = this.contentList.getHeight();
        int top = (int) this.contentList.getY();

        int itemCount = this.contentList.getHookCount();

        height /= itemCount;
        return (y - top) / height;
    }

    
    private void setTouchState(TouchMode state) {
    	if (state != this.touchState) {
    		this.touchState = state;
    	}
    }

    /**
     * Tells whether the pressed slot sits in the middle of its row, in which case SMS and phone
     * items show two entries instead of three. The count covers the items of all pages. Above six,
     * slots are taken in rows of six and positions 2 and 3 of each row are central (slot 8: 8%6 =
     * 2, central). With six or fewer, an even count picks the two middle slots (size 4: slots 1
     * and 2) and an odd count the single middle one (size 5: slot 2).
     */
    private boolean isCenterSlot() {
    	int size = WallpaperHelper.encodeItems(WallpaperHelper.collectItems(
    			LockerViewController.getInstance().getAppLayout().getPages())).size();

		if (size > 6) {
			return slidePosition % 6 == 2 || slidePosition % 6 == 3;
		} else {
			int mod = size % 2;
			int half = size / 2;

			if (mod == 0) {
				return slidePosition == half - 1 || slidePosition == half;
			} else {
				return (slidePosition == half);
			}
		}
    }
    
    /**
     * Returns the overlay to its hidden idle state: it restores the icon's visibility and offsets
     * and brings back the background and list that the without-hooks press hides. It also clears
     * the start position and the pressed item, but leaves touchState as it is.
     */
    private void resetLayout() {
    	setVisibility(View.GONE);
    	slideIcon.setVisibility(View.VISIBLE);
    	
    	slideIcon.setTranslationX(0);
        slideIcon.setTranslationY(0);
        slideIcon.clearAnimation();

    	setBackgroundResource(R.color.hook_bg);
    	contentList.setVisibility(View.VISIBLE);
    	startX = 0;
    	this.clearAnimation();
    	startY = 0;
    	pressedSlidable = null;
    }

    /**
     * Animates the first child of each list row back to translation 0, undoing any hover shift.
     */
    private void clearHoverOffsets() {
        int baseOffset = (int) (getResources().getDimension(R.dimen.hook_item_selected_offset));
        int childCount = contentList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewAnimations.translateXTo(((ViewGroup) contentList.getChildAt(i)).getChildAt(0), 0, baseOffset);
        }
    }

    /**
     * Leaves touch mode and posts a HookMarkLayerDismiss event instead of resetting here; the
     * reset runs in the subscriber handling that event.
     */
    private void dismissHooks() {
    	setTouchState(TouchMode.Normal);
        final BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
        EventBus.getDefault().post(event);
        this.slideIcon.disableFocus();
    }
    
    /**
     * Adds the dragged offset to the start position, takes the center of a slideWidth by
     * slideHeight box placed there and asks SlideStateTracker whether that center's y passes its
     * threshold for the given direction.
     */
    public final boolean computeSlideResult(float x, float y, boolean slideDown) {
        Point center = ViewGeometry.computeCenter(
                (int) startX + (int) x, (int) startY + (int) y, slideWidth, slideHeight);

        SlideStateTracker tracker = SlideStateTracker.getInstance();
        return tracker.checkThreshold(center.y, slideDown);
    }

    /**
     * Only the DOWN action of back, menu and search is consumed, and it dismisses the hooks. All
     * other keys and every UP return false without being passed to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        final int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
			final int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_SEARCH:
				dismissHooks();
				result = true;
				break;
			default:
				break;
			}
		}
        return result;
    }

    public void onEvent(BounceAnimateIconEvent event) {
        // Every handler except the hover one returns early on an empty event.
        if (event.isEmpty()) return;

        ViewAnimations.slideIn(this.slideIcon, bounceLargeDistance);
    }

    /**
     * Hides and resets the overlay. When the dismiss came from clicking the icon, the small icon
     * at slidePosition in the app layout also bounces by the smaller distance.
     */
    public void onEvent(HookMarkLayerDismissEvent event) {
        if (event.isEmpty()) return;
        
        resetLayout();
        if (event.mIsClickIconDismiss) {
            ViewAnimations.slideIn(LockerViewController.getInstance().getAppLayout().getChildAt(slidePosition), bounceDistance);
        }
    }

    /**
     * A null point falls back to the large icon's screen center. Only a change of row reruns the
     * animations: the hovered row's first child shifts right by the selected offset and every
     * other row goes back to 0. Leaving the list clears all shifts, once per exit.
     */
    public void onEvent(HookPointHoverEvent event) {
        Point point = event.mPoint;
        if (event.mPoint == null) {
            point = ViewGeometry.getScreenCenter(this.slideIcon);
        }

        if (ViewGeometry.containsPoint(point, this.contentList)) {
            int index = getItemIndexAt(point);
            if (hoverIndex != index) {
                hoverIndex = index;
                // //此处代码有一定的重复性，应当重构
                int hoverTranlate = (int) (getResources().getDimension(R.dimen.hook_item_selected_offset));
                int baseTranlate = getContext().getResources().getDimensionPixelOffset(R.dimen.hook_item_selected_offset);
                int childsize = this.contentList.getChildCount();
                for (int i = 0; i < childsize; i++) {
                    if (index != i) {
                        ViewAnimations.translateXTo(((ViewGroup) contentList.getChildAt(i)).getChildAt(0), 0, hoverTranlate);
                    } else {
                    	ViewAnimations.translateXTo(((ViewGroup) contentList.getChildAt(i)).getChildAt(0), baseTranlate, hoverTranlate);
                    }
                }
            }
        } else {
            if (hoverIndex != -1) {
                hoverIndex = -1;
                clearHoverOffsets();
            }
        }
    }

    /**
     * Ends a hook drag. A point inside the list picks the row under it and scales the icon out;
     * HookSuccessAnimationListener gets this layout, the row index and the caller's listener. A
     * point outside animates the icon back to its start, with the caller's listener wrapped in
     * HookFailAnimationListener, and sends tracking.
     */
    public void onEvent(HookPointUpEvent event) {
        if (event.isEmpty()) return;

        final AnimatorListenerAdapter listener = event.mAnimatorListenerAdapter;

        Point point = event.mPoint;
        if (event.mPoint == null) {
            point = ViewGeometry.getScreenCenter(slideIcon);
        }
        if (ViewGeometry.containsPoint(point, this.contentList)) {
            int index = getItemIndexAt(point);

            ViewAnimations.scaleOut(slideIcon, new HookSuccessAnimationListener(this, index, listener));
            
        } else {
            slideIcon.animate()
            .x(this.startX)
            .y(this.startY)
            .setDuration(getResources().getInteger(R.integer.config_shortAnimTime))
            .setListener(new HookFailAnimationListener(listener));
            // post log
            if(pressedSlidable != null){
            	// Sends three events: the current half-hour index, a fail marker and the 1-based
            	// slot position, the first and last keyed by the item's package name. They are
            	// skipped when no item is pressed.
            	EventSender.trackEvent("hook", String.valueOf(DateTimeFormatter.halfHourIndex()), pressedSlidable.getPackageName());
            	EventSender.trackEvent("hook", "fail", "");
            	EventSender.trackEvent("hook_position", "" + (slidePosition + 1), pressedSlidable.getPackageName());
            }
        }
        // Runs for both success and failure, so no row stays highlighted, and the next hover over
        // any row shifts it again.
        hoverIndex = -1;
        clearHoverOffsets();
    
    }

    /**
     * Sets up the overlay for an item that may have hook entries. SMS and phone items are limited
     * to two entries in a center slot and three elsewhere before their hooks are read. The overlay
     * is only shown when the item has an icon and at least one hook; the icon, list, optional
     * more-label and tracker are then placed from the event's icon position.
     */
    public void onEvent(PressSlidableWithHooksEvent event) {
        if (event.isEmpty()) return;
        
        this.clearAnimation();

        this.pressedSlidable = event.mPressedSlidable;
        this.slidePosition = event.mSlidablePosition;

        if (pressedSlidable != null) {
        	if (pressedSlidable instanceof SmsSlideItem) {
        		if(isCenterSlot()){
        			((SmsSlideItem)pressedSlidable).setMaxItems(2);
        		} else{
        			((SmsSlideItem)pressedSlidable).setMaxItems(3);
        		}
        	} else if (pressedSlidable instanceof PhoneSlideItem) {
        		if(isCenterSlot()){
        			((PhoneSlideItem)pressedSlidable).setMaxItems(2);
        		} else{
        			((PhoneSlideItem)pressedSlidable).setMaxItems(3);
        		}
        	}
        }
        
        int left = event.mIconLeftPosition;
        int top = event.mIconTopPosition;
        boolean upHook = event.mHookContentShowAtUpPosition;

        String title = pressedSlidable.getMoreTitle();
        Drawable icon = pressedSlidable.getIcon();
        boolean hasMore = pressedSlidable.hasMore();
        ArrayList hooks = pressedSlidable.getHookItems();

        if (icon != null && hooks != null && hooks.size() > 0) {
            this.setVisibility(View.VISIBLE);

            this.slideIcon.setImageDrawable(icon);

            // The large icon is offset up and left from the small icon's position by fixed
            // dimensions; the list gets the same top.
            this.startX = left - getResources().getDimensionPixelOffset(R.dimen.hook_large_interval_x);
            this.startY = top - getResources().getDimensionPixelOffset(R.dimen.hook_large_interval_y);

            this.slideIcon.setX(startX);
            this.slideIcon.setY(startY);

            this.slideIcon.setSlideItem(pressedSlidable, this.slidePosition);

            // 设置icon 下面显示 hook 星星显示及位置
            this.contentList.setHookData(pressedSlidable);
            // The list is positioned from the direction flag, the large icon's top and the large
            // icon's height.
            this.contentList.setHookPosition(upHook, top - getResources().getDimensionPixelOffset(R.dimen.hook_large_interval_y),
                    getResources().getDimension(R.dimen.large_slide_height));

            if (!hasMore || TextUtils.isEmpty(title))
            {
            	this.moreItemsView.setVisibility(View.GONE);
            } else {
            	this.moreItemsView.setVisibility(View.VISIBLE);
            	
                moreItemsView.setText(title);
                // 居右 居中
                int widthMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
                int heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
                moreItemsView.measure(widthMeasureSpec, heightMeasureSpec);
                int textwidth = moreItemsView.getMeasuredWidth();
                float x = (float) this.screenWidth - textwidth;
                float y = this.startY + this.slideHeight / 2.0f;
                moreItemsView.setX(x);
                moreItemsView.setY(y);
            }

            // Starts threshold tracking from the icon's top, its height, the list spacing and the
            // direction; getState and checkThreshold in the other handlers read what is set here.
            SlideStateTracker.getInstance().begin(this.startY, this.slideHeight, this.listInterval, upHook);
        }
    }

    /**
     * Shows only the large icon on a transparent background, with the list and label hidden, for a
     * plain slide to unlock. pressedSlidable is not assigned here.
     */
    public void onEvent(PressSlidableWithoutHooksEvent event) {
        if (event.isEmpty()) return;

        this.clearAnimation();

        Drawable icon = event.mPressedSlidable.getIcon();
        this.slidePosition = event.mSlidablePosition;
        int left = event.mIconLeftPosition;
        int top = event.mIconTopPosition;

        moreItemsView.setVisibility(View.GONE);

        this.setVisibility(View.VISIBLE);
        
        this.startX = left - getResources().getDimensionPixelOffset(R.dimen.hook_large_interval_x);
        this.startY = top - getResources().getDimensionPixelOffset(R.dimen.hook_large_interval_y);

        this.slideIcon.setImageDrawable(icon);
        this.slideIcon.setX(startX);
        this.slideIcon.setY(startY);

        this.setBackgroundResource(android.R.color.transparent);
        this.contentList.setVisibility(View.GONE);
    }

    /**
     * Returns the icon to startX only on x, using the caller's listener as given.
     */
    public void onEvent(SlideFailEvent event) {
        if (event.isEmpty()) return;
        
        AnimatorListenerAdapter listener = event.mAnimatorListenerAdapter;
        slideIcon.animate()
        .x(this.startX)
        .setDuration(getResources().getInteger(R.integer.config_shortAnimTime))
        .setListener(listener);
    }

    /**
     * Slides the icon to the right edge, at screen width minus icon width (1080 - 200 = 880), and
     * passes this layout and the caller's listener to HideOnAnimationEndListener.
     */
    public void onEvent(SlideSuccessEvent event) {
        if (event.isEmpty()) return;
        
        SlideListener listener = event.mAnimationListener;
        this.slideIcon.animate()
            .x(this.screenWidth - this.slideWidth)
            .setDuration(getResources().getInteger(R.integer.config_shortAnimTime))
            .setListener(new HideOnAnimationEndListener(this, listener));
    }

    /**
     * Animates the icon to the offset for the tracker's current state: unlocking keeps y at
     * startY, while hook selection applies both offsets. Any other state does nothing.
     */
    public void onEvent(SwitchHookAndSlideEvent event) {
        if (event.isEmpty()) return;

        float translateX = event.mTranslateX;
        float translateY = event.mTranslateY;
        SlideState triggeredState = SlideStateTracker.getInstance().getState();
        switch (triggeredState) {
            case SLIDE_TO_UN_LOCK_APP: {
                slideIcon.animate()
                    .x(this.startX + translateX)
    				.y(this.startY)
    				.setDuration(getResources().getInteger(R.integer.config_shortAnimTime))
    				.setListener(new PassThroughAnimatorListener());
            } break;
            case SLIDE_TO_SELECT_HOOK_ITEMS: {
                slideIcon.animate()
                    .x(this.startX + translateX)
                    .y(this.startY + translateY)
                    .setDuration(getResources().getInteger(R.integer.config_shortAnimTime))
                    .setListener(new PassThroughAnimatorListener());
            } break;
        }
    }

    /**
     * Follows the finger. A negative x offset is ignored entirely, and each axis only moves while
     * the icon stays fully on screen; otherwise it keeps its last position. Example: with start
     * 100, width 200 and screen 1080, an x offset of 779 moves it and 780 does not. In unlock
     * state only x moves.
     */
    public void onEvent(UpdateHookPositionEvent event) {
        if (event.isEmpty()) return;

        float translateX = event.mTranslateX;
        float translateY = event.mTranslateY;

        SlideState triggeredState = SlideStateTracker.getInstance().getState();
        switch (triggeredState) {
            case SLIDE_TO_SELECT_HOOK_ITEMS: {
                if (translateX >= 0) {
                    if (startX + translateX + slideWidth < screenWidth) {
                        slideIcon.setX(this.startX + translateX);
                    }
                    if (startY + translateY + slideHeight < screenHeight && startY + translateY > 0) {
                        slideIcon.setY(this.startY + translateY);
                    }
                }
            } break;
            case SLIDE_TO_UN_LOCK_APP: {
                if (translateX >= 0) {
                    if (startX + translateX + slideWidth < screenWidth) {
                        slideIcon.setX(this.startX + translateX);
                    }
                }
            } break;
        }
    }

    /**
     * Unlock drag: x moves by the same rule as above, then the icon is tested against
     * slideThreshold.
     */
    public void onEvent(UpdateSlidePositionEvent event) {
        if (event.isEmpty()) return;

        float translateX = event.mTranslateX;
        if (translateX >= 0) {
            if (startX + translateX + slideWidth < screenWidth) {
                slideIcon.setX(this.startX + translateX);
            }

            boolean updatePatternAlpha = ViewGeometry.isBeyondX(slideIcon, slideThreshold);
            
            if (SecurityModeChecker.isSecureModeEnabled()) {
                // In secure mode the lock-pattern panel is animated in or out only when the result
                // changes. Otherwise the app layout's slot is set dimmed or undimmed on every
                // event.
                if (this.lastLockPatternShow != updatePatternAlpha) {
                    lastLockPatternShow = updatePatternAlpha;
                    LockerViewController.getInstance().getLockerLayout().showAction(updatePatternAlpha ? PanelAlphaMode.LOCK_PATTERN_SHOW_ANIM : PanelAlphaMode.LOCK_PATTERN_HIDE_ANIM);
                }
            } else {
            	LockerViewController.getInstance().getAppLayout().setDimmed(slidePosition, updatePatternAlpha); 
            }
          
        }
    }


    public void onEvent(UserBehaviorEndEvent event) {
        if (event.isEmpty()) return;
        
        // Acts only at the end of a slide-or-hook gesture.
        if (UserBehaviorType.SlideOrHook != event.mCurrentUserBehaviorType) return;

        // With hooks, the layout takes touches and the icon gets focus, so a later tap dismisses
        // them; without hooks it resets at once.
        if (event.mHasHookItems) {
        	setTouchState(TouchMode.Receive_Touch_Event);
            slideIcon.enableFocus();
        } 
        else {
        	resetLayout();
        }
    }

    /**
     * Reads the child views and sizes once after inflation. Registering with EventBus is what
     * connects all the onEvent handlers, and the isRegistered guard keeps a second inflation from
     * registering twice.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LogTimer logTimer = new LogTimer("Locker", "[HookLayout][onFinishInflate]");

        this.slideIcon = (LargeSlideImageView) findViewById(R.id.hook_slide_icon);
        this.contentList = (HookContentListView) findViewById(R.id.hook_content_listView);
        
        this.moreItemsView = (TextView) findViewById(R.id.tv_more_items);

        this.screenWidth = ScreenUtils.getScreenWidth(getContext());
        this.screenHeight = ScreenUtils.getScreenHeight(getContext());
        this.slideWidth = getResources().getDimensionPixelOffset(R.dimen.large_slide_width);
        this.slideHeight = getResources().getDimensionPixelOffset(R.dimen.large_slide_height);
        this.slideThreshold = (int) (slideWidth * 0.75f);
        this.listInterval = getResources().getDimensionPixelOffset(R.dimen.hook_list_interval_with_icon);
        
        

        AppLogger.logInfoPersist("EventBus", "[HookLayout][initView]");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            AppLogger.logInfoPersist("EventBus", "[HookLayout][initView] not registered ,register");
        }

        logTimer.mark("init views");

        logTimer.stop();

        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        this.bounceLargeDistance = getContext().getResources().getDimensionPixelOffset(R.dimen.bounce_large_icon_distance);
        this.bounceDistance = getResources().getDimensionPixelOffset(R.dimen.bounce_icon_distance);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * Consumes touches only in touch mode, asking the parent not to intercept from DOWN onward. A
     * DOWN and UP within touchSlop count as a tap and dismiss the hooks, and the parent may
     * intercept again first. Outside touch mode it returns false, so the DOWN is not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        
        final boolean receiveTouchEvent = (this.touchState == TouchMode.Receive_Touch_Event);
        switch(action) {
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL: {
	        	if (receiveTouchEvent) {
	        		// a moving touch only ends the move; a tap dismisses the hooks
	        		if (touchMoved) {
	        			touchMoved = false;
	        			break;
	        		}
	        		getParent().requestDisallowInterceptTouchEvent(false);
	        		dismissHooks();
	        	}
	        } break;
	        case MotionEvent.ACTION_DOWN: {
	        	if (receiveTouchEvent) {
	        		getParent().requestDisallowInterceptTouchEvent(true);
	        		downRawX = ev.getRawX();
	        		downRawY = ev.getRawY();
	        	}
	        } break;
	        case MotionEvent.ACTION_MOVE: {
	        	if (!touchMoved) {
					if (ev != null) {
						float dX = Math.abs(ev.getRawX() - downRawX);
						float dY = Math.abs(ev.getRawY() - downRawY);
						// Either axis reaching slop is enough: with slop 16 and DOWN at (100,200),
						// a move to (110,216) gives dY = 16, so it counts as a move.
						touchMoved = (dX >= touchSlop) || (dY >= touchSlop);
					}
					else {
						touchMoved = false;
					}
				}
	        }
        }
        
        return receiveTouchEvent;
    }
    
}
