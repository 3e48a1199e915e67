/*
 * A slide-in unlock panel that shows either a pattern grid or a PIN keypad, chosen by the current
 * security mode, and moves horizontally between an offscreen position left of the screen and x =
 * 0. Opening, closing, dragging and resetting all arrive as EventBus events or as direct onEvent
 * calls from its own touch, key and click handling. Touch handling detects a horizontal drag,
 * feeds per-move deltas into the drag event, and on release lets snapToDestination pick open or
 * close from distance and velocity. Events received before onFinishInflate would hit unset views.
 */
package com.mobile.onelocker.widget;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.app.AppContext;
import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.event.CloseLockPatternPanelEvent;
import com.mobile.onelocker.event.DragLockPatternPanelEvent;
import com.mobile.onelocker.event.OpenLockPatternPanelEvent;
import com.mobile.onelocker.event.OpenLockPatternPanelForAppEvent;
import com.mobile.onelocker.event.ResetLockPatternPanelEvent;
import com.mobile.onelocker.event.SlideFailEvent;
import com.mobile.onelocker.event.SlideSuccessEvent;
import com.mobile.onelocker.event.UpdateSlidePositionEvent;
import com.mobile.onelocker.event.UserBehaviorStartEvent;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobile.onelocker.util.DecayingVelocityTracker;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

public class LockPatternPanel extends FrameLayout implements View.OnClickListener {
	private static final String CLASS_TAG = "LockPatternPanel";
	private static final int UNLOCK_MODE_PATTERN = 1;
	private static final int UNLOCK_MODE_PIN = 2;
	/**
	 * Set only by resetPanel from SecurityModeChecker; setTipText writes to the pattern label for
	 * 1, the PIN label for 2, and to neither for any other value.
	 */
	int mUnlockMode;
	
	/**
	 * While true, resetPanel and the open events leave the tip text, callback, error count and
	 * input views untouched; only position and visibility still change.
	 */
	volatile boolean mPaused;
	
	/**
	 * Gates both the back-key close and panel movement during a drag; with it false a drag is
	 * still tracked but the panel does not move.
	 */
	boolean mSlideEnabled;
	
	EventBus eventBus;
	
	boolean active;
	String mTips;
	/**
	 * Run on successful unlock; replaced by the open events and user-behaviour events, and cleared
	 * by resetPanel when not paused.
	 */
	Callback mUnlockCallback;
	int errorCount = 0;
	
	Handler handler = new Handler();
	CountDownTimer mTimeoutTimer;
	
	private ViewGroup mPinFrame;
	private ViewGroup mPatternFrame;
	private TextView mCancelButton;
	LockPatternView lockPatternView;
	LockPinView mLockPinView;
	TextView patternInfoView;
	TextView pinInfoView;
	PinCodePanelView pinCodePanel;
	
	private Animation mShakeAnimation;
	
	/**
	 * Negative screen width, so the panel sits exactly one screen to the left; x = 0 is fully
	 * shown.
	 */
	private int mOffscreenX;
	/**
	 * Three fifths of mOffscreenX; with a 1080 px screen this is -648, the x at which the slide
	 * alpha mode flips.
	 */
	private int mSlideThreshold;
	private int mAnimDuration;
	
	/**
	 * Last state sent to the locker layout, so showAction is only called when the panel crosses
	 * mSlideThreshold, not on every move.
	 */
	private boolean mSlideShown;
	
	private AnimatorListenerAdapter mShowAnimListener = new UnlockAnimationListener(this);
	private AnimatorListenerAdapter mHideAnimListener = new LockPatternCloseListener(this);
	private OnPinKeyListener mOnPinListener = new PinInputHandler(this);
	Runnable mPinResetRunnable = new ResetTask(this);
	Runnable mPinEnableRunnable = new PinEnableTask(this);
	private OnPatternListener mOnPatternListener = new PatternInputHandler(this);
	Runnable mResetRunnable = new PatternResetRunnable(this);
	Runnable failRunnable = new PatternEnableRunnable(this);
	
    private boolean mIsDragging;
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * Hold raw screen coordinates, so they stay valid while the panel itself moves under the
     * finger.
     */
    private float mLastX = -1, mLastY = -1;
    private float mDownX = -1, mDownY = -1;
    
    private DecayingVelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMinFlingDistance;
    
    private boolean mTouchEnabled = true;

	public LockPatternPanel(Context context) {
		super(context);
	}

	public LockPatternPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LockPatternPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Re-reads the security mode each time, so a mode changed in settings takes effect on the next
	 * reset; any mode other than pattern or PIN hides the whole panel.
	 */
	public final void resetPanel() {
		mUnlockMode = SecurityModeChecker.getSecurityMode();
		switch(mUnlockMode) {
		case UNLOCK_MODE_PATTERN:
			if(!mPaused) {
				mUnlockCallback = null;
				errorCount = 0;
				mPinFrame.setVisibility(View.GONE);
				mPatternFrame.setVisibility(View.VISIBLE);
				mTips = getResources().getString(R.string.lockpattern_confirm_saved_pattern);
				patternInfoView.setText(mTips);
				lockPatternView.clearPattern();
				lockPatternView.setEnabled(true);
			}
			// Done even when paused, so a reset always parks the panel offscreen and visible,
			// ready to slide in.
			setTranslationX(mOffscreenX);
			setVisibility(View.VISIBLE);
			break;
		case UNLOCK_MODE_PIN:
			if(!mPaused) {
				mUnlockCallback = null;
				errorCount = 0;
				mPatternFrame.setVisibility(View.GONE);
				mPinFrame.setVisibility(View.VISIBLE);
				mTips = getResources().getString(R.string.lockpin_confirm_saved_pin);
				pinInfoView.setText(mTips);
				// A missing preference yields length 0.
				pinCodePanel.setPinLength(WallpaperHelper.getIntPreference(AppContext.getContext(), "pin.length", 0));
				mLockPinView.setEnabled(true);
			}
			setTranslationX(mOffscreenX);
			setVisibility(View.VISIBLE);
			break;
		default:
			setVisibility(View.GONE);
			break;
		}
	}
	
	protected final void shakeView(View view) {
		view.startAnimation(mShakeAnimation);
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		// Only the key-down half is consumed; ScreenUtils.isRapidClick filters repeated presses so
		// one close animation is not restarted.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& mSlideEnabled && !ScreenUtils.isRapidClick()) {
			CloseLockPatternPanelEvent closeEvent = new CloseLockPatternPanelEvent();
			onEvent(closeEvent);
			trackAbandon("back_key");
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			CloseLockPatternPanelEvent closeEvent = new CloseLockPatternPanelEvent();
			onEvent(closeEvent);
			trackAbandon("click_button");
			break;

		default:
			break;
		}
	}
	
	public void onEvent(CloseLockPatternPanelEvent event) {
		if(!event.isEmpty()) {
			// Animates the absolute x back to mOffscreenX; the hide listener runs when the
			// animation ends.
			animate().x(mOffscreenX).setDuration(mAnimDuration).setListener(mHideAnimListener);
		}
	}
	
	public void onEvent(DragLockPatternPanelEvent event) {
		AppLogger.logDebugPersist(CLASS_TAG, "onEvent, " + event);
		if(!event.isEmpty()) {
			// Adds the finger delta to the current x and caps it at 0, so dragging right can never
			// push the panel past its fully shown position.
			float x = getX() + event.mDeltaX;
			if(x > 0) {
				x = 0;
			}
			setX(x);

			// With threshold -648, x = -500 counts as shown and x = -700 as hidden.
			boolean showPattern = x > mSlideThreshold;
			if(mSlideShown != showPattern) {
				mSlideShown = showPattern;
				LockerViewController aliveLockerViewController = LockerViewController.getInstance();
				aliveLockerViewController.getLockerLayout().showAction(mSlideShown ? PanelAlphaMode.LOCK_PATTERN_SHOW_ANIM : PanelAlphaMode.LOCK_PATTERN_HIDE_ANIM);
			}
		}
	}
	
	public void onEvent(OpenLockPatternPanelEvent event) {
		if(!event.isEmpty()) {
			// Reset runs first because it clears the tip and callback; tips and callback from the
			// event are applied after it and so survive.
			if(event.mResetLockPatternPanel) {
				resetPanel();
			}
			if(!TextUtils.isEmpty(event.mUnlockTips)) {
				mTips = event.mUnlockTips;
				if(!mPaused) {
					setTipText(mTips);
				}
			}
			if(event.mUnlockSuccessCallback != null) {
				mUnlockCallback = event.mUnlockSuccessCallback;
			}
			// Slides to x = 0 whatever the current position, so a partly dragged panel finishes
			// opening from where it is.
			animate().x(0).setDuration(mAnimDuration).setListener(mShowAnimListener);
		}
	}
	
	public void onEvent(OpenLockPatternPanelForAppEvent event) {
		if(!event.isEmpty()) {
			if(!TextUtils.isEmpty(event.mAppName)) {
				mTips = event.mAppName;
				if(!mPaused) {
					setTipText(mTips);
				}
			}
			if(event.mIntent != null) {
				// The app name only changes the tip; the callback is installed only when the event
				// carries an intent.
				mUnlockCallback = new OpenPanelForAppAction(event);
			}
			animate().x(0).setDuration(mAnimDuration).setListener(mShowAnimListener);
		}
	}
	
	public void onEvent(ResetLockPatternPanelEvent event) {
		resetPanel();
	}
	
	public void onEvent(SlideFailEvent event) {
		if(!event.isEmpty()) {
			animate().x(mOffscreenX).setDuration(mAnimDuration).setListener(mHideAnimListener);
		}
	}
	
	public void onEvent(SlideSuccessEvent event) {
		if(!event.isEmpty()) {
			animate().x(0).setDuration(mAnimDuration).setListener(mShowAnimListener);
		}
	}
	
	public void onEvent(UpdateSlidePositionEvent event) {
		if(!event.isEmpty()) {
			// Positions relative to the offscreen spot, so a translate of 0 keeps the panel hidden
			// and one equal to the screen width shows it fully.
			setTranslationX(mOffscreenX + event.mTranslateX);
		}
	}
	
	public void onEvent(UserBehaviorStartEvent event) {
		switch (event.mCurrentUserBehaviorType) {
		case SlideOrHook:
			// Reset first, then the item label and ItemSelectAction replace the defaults it set; a
			// missing view or label leaves the default tip.
			resetPanel();
			SlideImageView slideImageView = event.mSlideImageView;
			String itemTitle = null;
			int position = -1;
			SlideItem slideInfo = null;
			if(slideImageView != null) {
				slideInfo = slideImageView.getSlideInfo();
				if(slideInfo != null) {
					itemTitle = slideInfo.getLabel();
				}
				position = slideImageView.getPosition();
			}
			if(!TextUtils.isEmpty(itemTitle)) {
				mTips = itemTitle;
				if(!mPaused) {
					setTipText(mTips);
				}
			}
			// Position -1 marks that no slide view was supplied, so no item callback is set.
			if(slideInfo != null && position >= 0) {
				mUnlockCallback = new ItemSelectAction(slideInfo, position);
			}
			break;
		case Unlock:
			resetPanel();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Skipped in the layout editor, where the screen size, event bus and child views are not
		// available.
		if(!isInEditMode()) {
			setWillNotDraw(false);
			setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			setFocusable(true);
			Context context = getContext();
			
			mOffscreenX = -ScreenUtils.getScreenWidth(getContext());
			Resources resources = context.getResources();
			mAnimDuration = resources.getInteger(R.integer.config_shortAnimTime);
			final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
	        final float density = displayMetrics.density;
	        final ViewConfiguration configuration = ViewConfiguration.get(context);
	        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
	        // Scaled by screen density; at density 2 a fling needs over 800 px/s and 50 px of
	        // travel.
	        mMinFlingVelocity = (int) (400.0F * density);
	        mMinFlingDistance = (int) (density * 25.0F);
			eventBus = EventBus.getDefault();
			// Registers for the onEvent methods; the panel receives bus events from here on.
			eventBus.register(this);
			
			mPinFrame = (ViewGroup) findViewById(R.id.pin_frame);
			mPatternFrame = (ViewGroup) findViewById(R.id.pattern_frame);
			
			patternInfoView = (TextView) findViewById(R.id.tv_pattern_info);
			pinInfoView = (TextView) findViewById(R.id.tv_pin_info);
			pinCodePanel = (PinCodePanelView) findViewById(R.id.tv_pin_code);
			pinCodePanel.setConfirmMode(true);
			
			lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
			lockPatternView.setOnPatternListener(mOnPatternListener);
			lockPatternView.initialize();
			mLockPinView = (LockPinView) findViewById(R.id.lock_pin_view);
			mLockPinView.setPinListener(mOnPinListener);
			
			mCancelButton = (TextView) findViewById(R.id.btn_cancel);
			mCancelButton.setOnClickListener(this);
			mTimeoutTimer = new RetryCountdownTimer(this);
			// Must follow the mOffscreenX assignment, as it is derived from it.
			mSlideThreshold = mOffscreenX * 3 / 5;
			mShakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake_x);
			
			// Starts hidden one screen to the left.
			setTranslationX(mOffscreenX);
		}
	}
	
	/**
	 * Writes to the label of the frame resetPanel made visible.
	 */
	private void setTipText(final String tips) {
		if(mUnlockMode == UNLOCK_MODE_PATTERN) {
			patternInfoView.setText(tips);
		} else if(mUnlockMode == UNLOCK_MODE_PIN) {
			pinInfoView.setText(tips);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		AppLogger.logDebugPersist(CLASS_TAG, "onInterceptTouchEvent, ev: " + ev);
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		
		// 已处于拖动状态时，直接拦截后续事件
		if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP
				&& action != MotionEvent.ACTION_DOWN && mIsDragging) {
			return true;
		}
		
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// A finished gesture clears drag state and drops the velocity tracker so the next
			// gesture starts fresh.
			mIsDragging = false;
			mActivePointerId = MotionEvent.INVALID_POINTER_ID;
			if (mVelocityTracker != null) {
				mVelocityTracker.clear();
				mVelocityTracker = null;
			}
			return false;
			
		case MotionEvent.ACTION_DOWN:{
			final int pointerId = ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK;
			mActivePointerId = pointerId;
			final float rawX = ev.getRawX(), rawY = ev.getRawY();
			mLastX = mDownX = rawX;
			mLastY = mDownY = rawY;
			mIsDragging = false;
			// Never intercepts on down, so children such as the pattern grid still receive taps.
			return super.onInterceptTouchEvent(ev);
		}
			
		case MotionEvent.ACTION_MOVE:
			if(mActivePointerId != MotionEvent.INVALID_POINTER_ID) {
				final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
				if(pointerIndex == -1) {
					mActivePointerId = MotionEvent.INVALID_POINTER_ID;
					break;
				}
				
				if(!mIsDragging) {
					final float rawX = ev.getRawX();
					final float diffX = rawX - mLastX;
					final float xDiff = Math.abs(diffX);
					final float rawY = ev.getRawY();
			        final float yDiff = Math.abs(rawY - mLastY);
			        
			        boolean xPaged = false;
			        // Intercepts only when horizontal travel beats both the paging slop and
			        // vertical travel, and the finger is moving left (diffX < 0); rightward motion
			        // is left to children.
			        if(xDiff > mTouchSlop && xDiff > yDiff) {
			        	if(getLeft() > mDownX && getRight() < mDownX) {
			        		xPaged = false;
			        	} else {
			        		xPaged = diffX < 0;
			        	}
			        }
			        if (xPaged) {
			            mIsDragging = true;
			            mLastX = rawX;
			            setDrawingCacheEnabled(true);
			        }
				}
			}
			break;
			
		case MotionEvent.ACTION_POINTER_UP:
			onPointerUp(ev);
			break;
		}
		
		// Each event that reaches here adds a velocity sample, including the down, so a fling
		// measured later includes the start of the gesture.
		if(mVelocityTracker == null) {
			mVelocityTracker = DecayingVelocityTracker.getInstance();
		}
		mVelocityTracker.addSample(ev);
		
		// Returning true steals the rest of the gesture from the children and routes it to
		// onTouchEvent.
		return mIsDragging;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppLogger.logDebugPersist(CLASS_TAG, "onTouchEvent, ev: " + event);
		final int action = event.getAction(); 
		boolean handled = true;
		// With touch disabled the panel declines the event so it falls through to views
		// underneath.
		if(!mTouchEnabled) {
			handled = false;
		} else {
			if (mVelocityTracker == null) {
				mVelocityTracker = DecayingVelocityTracker.getInstance();
			}
			// 以屏幕坐标记录速度采样
			final float offsetX = event.getRawX() - event.getX();
			final float offsetY = event.getRawY() - event.getY();
			event.offsetLocation(offsetX, offsetY);
			if (mVelocityTracker != null) {
				mVelocityTracker.addSample(event);
			}
			// Restores the original coordinates, since the same event object is read again below
			// and may be reused by the framework.
			event.offsetLocation(-offsetX, -offsetY);

			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_CANCEL:
				AppLogger.logDebugPersist(CLASS_TAG, "onTouchEvent, ACTION_CANCEL, mIsDragging: " + mIsDragging);
				if (mIsDragging) {
					// Zero velocity forces snapToDestination onto its distance rule.
					snapToDestination(0, (int) (event.getRawX() - mDownX));
					mActivePointerId = MotionEvent.INVALID_POINTER_ID;
					endDrag();
				}
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_UP:
				// 3. 当本次事件是由于用户抬起手指事件时进行如下操作
				// 3.1 若本次手势包含拖动事件，则调用snapToDestination方法根据速度和位移打开或关闭面板
				// 3.2 重置mActivePointerId，重置标记状态mIsDragging=false，回收VelocityTracker对象
				// 3.3 调用父类的requestDisallowInterceptTouchEvent(false)，允许父类及祖先类重新拦截手势事件
				AppLogger.logDebugPersist(CLASS_TAG, "onTouchEvent, ACTION_UP, mIsDragging: " + mIsDragging);
				if (mIsDragging) {
					final DecayingVelocityTracker velocityTracker = mVelocityTracker;
					// Velocity is measured in the raw screen coordinates sampled above, matching
					// the raw-based diffX.
					velocityTracker.computeVelocity();

					final int initialVelocity = (int) velocityTracker.getVelocityX();
					velocityTracker.getVelocityY();
					snapToDestination(initialVelocity,
							(int) (event.getRawX() - mDownX));
					mActivePointerId = MotionEvent.INVALID_POINTER_ID;
					endDrag();
				}
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_DOWN:{
				AppLogger.logDebugPersist(CLASS_TAG, "onTouchEvent, ACTION_DOWN");
				mLastX = mDownX = event.getRawX();
				mLastY = mDownY = event.getRawY();
				mActivePointerId = MotionEventCompat.getPointerId(event, 0);
				// Keeps ancestors from stealing the gesture once the panel is handling it;
				// released again on up or cancel.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			}
			case MotionEvent.ACTION_MOVE:{
				AppLogger.logDebugPersist(CLASS_TAG, "onTouchEvent, ACTION_MOVE, mIsDragging: " + mIsDragging);
				// 1. 若尚未处于拖动状态，则判断本次移动是否为拖动事件
				// 1.1 找不到当前手指时重置mActivePointerId
				// 1.2 若判断为拖动事件，则记录当前x坐标
				if (!mIsDragging) {
					final int pointerIndex = MotionEventCompat.findPointerIndex(event, mActivePointerId);// 找到当前触屏的手势索引(主要针对手势数>1的情况)
					if (pointerIndex == -1) {
						mActivePointerId = MotionEvent.INVALID_POINTER_ID;
						break;
					}
					final float rawX = event.getRawX();						// 获取当前触屏点的x坐标
					final float xDiff = Math.abs(rawX - mLastX);			// 分别得到x轴，y轴方向的变化
					final float yDiff = Math.abs(event.getRawY() - mLastY);
					// Unlike the intercept path, either direction can start a drag here.
					if (xDiff > mTouchSlop && xDiff > yDiff) {				// X轴位移超过阈值且大于Y轴位移
						mIsDragging = true;
						mLastX = rawX;
						setDrawingCacheEnabled(true);
					}
				}

				// 2. 处于拖动状态时
				// 2.1 找不到当前手指时重置mActivePointerId
				// 2.2 记录当前坐标
				// 2.3 按x方向的位移拖动面板
				if (mIsDragging) { // 拖动事件
					final int pointerIndex = MotionEventCompat.findPointerIndex(event, mActivePointerId);
					if (pointerIndex == -1) {
						mActivePointerId = MotionEvent.INVALID_POINTER_ID;
						break;
					}
					final float rawX = event.getRawX();
					final float rawY = event.getRawY();
					final float deltaX = mLastX - rawX;
					mLastX = rawX;
					mLastY = rawY;
					if (mSlideEnabled) {
						DragLockPatternPanelEvent dragEvent = new DragLockPatternPanelEvent();
						// Negated back to rawX - mLastX, so a finger moving right by 30 px moves
						// the panel right by 30 px.
						dragEvent.setParameters(-deltaX);
						onEvent(dragEvent);
					}
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
				AppLogger.logDebugPersist(CLASS_TAG, "onTouchEvent, ACTION_POINTER_DOWN, mIsDragging: " + mIsDragging);
				final int index = MotionEventCompat.getActionIndex(event);
				mLastX = event.getRawX();
				mLastY = event.getRawY();
				// The newest finger becomes the tracked one, and the last position restarts from
				// it so the panel does not jump.
				mActivePointerId = MotionEventCompat.getPointerId(event, index);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				AppLogger.logDebugPersist(CLASS_TAG, "onTouchEvent, ACTION_POINTER_UP, mIsDragging: " + mIsDragging);
				onPointerUp(event);
				mLastX = event.getRawX();
				mLastY = event.getRawY();
				break;
			}
		}
		
		return handled;
	}
	
	/**
	 * When the tracked finger lifts, tracking moves to the other of the first two pointers and old
	 * velocity samples are dropped, since they describe the lifted finger.
	 */
	private void onPointerUp(MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastX = MotionEventCompat.getX(event, newPointerIndex);
            mActivePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

	/**
	 * Reports how the user left the panel: back_key, click_button or slide_back.
	 */
	private static void trackAbandon(String way) {
		BelugaBoostAnalytics.trackEvent("keyguard_panel", "abandon",
				way);
	}

	private void snapToDestination(int velocity, int diffX) {
        // A fast, long enough swipe decides by direction: positive velocity (rightward) opens.
        // Otherwise distance decides: at width 1080 a slow 300 px drag opens (300 < 540) and a 600
        // px drag closes.
        boolean open = Math.abs(diffX) > mMinFlingDistance && Math.abs(velocity) > mMinFlingVelocity ? velocity > 0: Math.abs(diffX) < (getWidth() / 2);

        if (open) {
        	onEvent(new OpenLockPatternPanelEvent());
        } else {
        	// Only this close path is reported as slide_back; opening is not tracked.
        	onEvent(new CloseLockPatternPanelEvent());
        	trackAbandon("slide_back");
        }
    }

    /**
     * Clears drag state and releases the tracker; the pointer id is reset by the callers before
     * this.
     */
    private void endDrag() {
        mIsDragging = false;

        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker = null;
        }
    }
    
}
