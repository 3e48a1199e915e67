/*
 * Shows how many notifications BaseNotificationManager holds and, when secure mode is off, the
 * newest one's icon and "title:message" text, which fade out after a configured delay.
 * onFinishInflate looks up the children and creates the event bus, handler, animators and touch
 * handling. setActive, attaching and the event handlers all use those objects, so they rely on
 * inflation having finished. While attached, the view listens on the default EventBus:
 * notification changes refresh it, slide position updates dim the count and new-notification icon,
 * and the end of a slide, hook or drag restores the children.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.onelocker.event.NotificationDataEvent;
import com.mobile.onelocker.event.UpdateSlidePositionEvent;
import com.mobile.onelocker.event.UserBehaviorEndEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.notification.BaseNotificationManager;
import com.mobile.onelocker.notification.NotificationData;
import com.mobile.onelocker.util.MainThreadHandler;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobile.onelocker.util.ViewAnimations;
import com.mobile.onelocker.util.ViewGeometry;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LatestNotificationView extends FrameLayout
  implements Handler.Callback, View.OnClickListener
{
  private View btnNotificationIcon;
  private Animator iconFadeAnimator, messageFadeAnimator;
  private int fadeOutStartOffset;
  private Handler handler;
  EventBus eventBus;
  /**
   * Field initializers run in every constructor, so these helpers exist before onFinishInflate
   * builds the touch handler from callback.
   */
  private SwipeScrollCallback callback = new SwipeScrollCallback(this);
  
  SwipeTouchHandler receiver;
  private ImageView newNotificationIcon;
  private int largeSlideWidth;
  private TextView countView;
  private View.OnTouchListener touchListener = new NotificationTouchListener(this);
  
  ImageView slideNotificationIcon;

  TextView latestAppMessage;
  int slideOffset;
  /**
   * Slide distance beyond which the count and icon dim, set to 75% of large_slide_width.
   */
  float hookThreshold;
  int paddingLeft;
  
  ImageView latestAppIcon;
  private int shortAnimDuration;
  LayerManager layer;
  int paddingRight;
  
  int screenWidth;
  private BaseNotificationManager notificationManager;
 
  public LatestNotificationView(Context context) { super(context);
 
  }
  public LatestNotificationView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    
  }

  public LatestNotificationView(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
   
  }

  static void trackIconClick()
  {
    trackIndicatorClick(true);
  }

  /**
   * Leaves slideNotificationIcon alone; the behaviour-end handler hides it separately.
   */
  private void setChildrenVisibility(int visibility) {
    btnNotificationIcon.setVisibility(visibility);
    newNotificationIcon.setVisibility(visibility);
    countView.setVisibility(visibility);
    latestAppIcon.setVisibility(visibility);
    latestAppMessage.setVisibility(visibility);
 
  }

  /**
   * Hidden or gone views are skipped; a visible view animates to 0.5 alpha when dimmed and back to
   * 1.0 otherwise.
   */
  private void fadeView(View view, boolean dimmed)
  {
    if (view.getVisibility() == View.VISIBLE)
    {
      float alpha = 1.0F;
      if (dimmed)
        alpha = 0.5F;
      ViewAnimations.fadeToWithListener(view, alpha, this.shortAnimDuration, null);
    }
  }

  static void openNotifications(LatestNotificationView view, boolean fromClick)
  {
    // Clicks that ScreenUtils flags as rapid are dropped, with no tracking.
    if (!ScreenUtils.isRapidClick())
    {
      BelugaBoostAnalytics.trackEvent("notification", "enter_from", fromClick ? "click_icon" : "drag_icon");
      // LayerNotifier receives the layer and whether the open came from a click, and runOrUnlock
      // receives the secure-mode flag and the lock tip text.
      ScreenUtils.runOrUnlock(new LayerNotifier(view.layer, fromClick), SecurityModeChecker.isSecureModeEnabled(), ScreenUtils.getLockTipsText());
      // DragEndRunnable is posted to run half a second later.
      MainThreadHandler.postDelayed(new DragEndRunnable(view), 500L);
    }
  }

  static void hideChildren(LatestNotificationView view)
  {
    view.setChildrenVisibility(View.GONE);
  }

	static void trackIndicatorClick(boolean fromIcon) {
		BelugaBoostAnalytics.trackEvent("notification", "click_indicator",
				fromIcon ? "icon" : "message");
	}

	/**
	 * Index 0 is treated as the latest notification. An empty list hides the whole view, and a
	 * count above nine shows a fixed string instead of a number, so 12 shows
	 * notification_count_many while 9 shows "9".
	 */
	private void updateNotifications(boolean showLatest) {
		List notifications = notificationManager.getNotifications();
		int count = notifications.size();
		if (count == 0)// 隐藏
			setVisibility(View.GONE);
		else {
			setVisibility(View.VISIBLE);
			NotificationData latest = (NotificationData) notifications
					.get(0);
			if (count > 9)
				countView.setText(R.string.notification_count_many);
			else
				countView.setText(String.valueOf(count));

			if (showLatest) {
				latestAppIcon.setAlpha(1.0F);
				latestAppIcon.setClickable(true);
				latest.loadIcon(this.latestAppIcon);
				latestAppMessage.setAlpha(1.0F);
				latestAppMessage.setClickable(true);
				latestAppMessage.setText(latest.getTitle() + ":"
						+ latest.getMessage());
				// Removing the pending message first restarts the delay, so the fade begins
				// fadeOutStartOffset ms after the newest update and not after an earlier one.
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, fadeOutStartOffset);
			}
		}
	}
  final void setLayer(LayerManager layerManager)
  {
      layer = layerManager;
  }

  /**
   * Activating refreshes, with the latest item shown only when secure mode is off; deactivating
   * cancels both fades.
   */
  public final void setActive(boolean active)
  {
    if (active)
      updateNotifications(!SecurityModeChecker.isSecureModeEnabled());
    else
    {
      iconFadeAnimator.cancel();
      messageFadeAnimator.cancel();
    }
  }

  @Override
  public boolean handleMessage(Message message)
  {
    // Only message 0, sent by updateNotifications, is handled here; any other message returns
    // false, which leaves it to the Handler's own handleMessage.
    switch (message.what)
    {
    default:
      return false;
    case 0:
    }
    // Cancelling before starting makes a fade that is already running restart from the beginning.
    this.iconFadeAnimator.cancel();
    this.iconFadeAnimator.start();
    this.messageFadeAnimator.cancel();
    this.messageFadeAnimator.start();
    return true;
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    if (!isInEditMode())
    {
      updateNotifications(!SecurityModeChecker.isSecureModeEnabled());
      // The isRegistered check keeps a repeated attach from registering this subscriber twice.
      if (!this.eventBus.isRegistered(this))
        this.eventBus.register(this);
    }
  }

  @Override
  public void onClick(View view)
  {
    // Only the latest icon and message ids are tracked, and both count as a message click; any
    // other id returns early.
    switch (view.getId())
    {
    default:
      return;
    case R.id.latest_app_icon:
    case R.id.latest_app_message:
    }
    trackIndicatorClick(false);
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    if (!isInEditMode())
    {
      if (this.eventBus.isRegistered(this))
        this.eventBus.unregister(this);
    }
  }

  public void onEvent(NotificationDataEvent event)
  {
    // Only type 0 shows the latest item, and only when no secure lock is set. Other types
    // refresh only the count and visibility.
    boolean showLatest = false;
    if (event.type == 0)
    {
      showLatest = false;
      if (!SecurityModeChecker.isSecureModeEnabled())
        showLatest = true;
    }
    updateNotifications(showLatest);
  }

  public void onEvent(UpdateSlidePositionEvent event)
  {
    if (!event.isEmpty())
    {
      // With large_slide_width 200 the threshold is 150, so a translation of 160 dims the icon and
      // count to half alpha.
      boolean dimmed = ViewGeometry.isGreaterThan(event.mTranslateX, this.hookThreshold);
      fadeView(newNotificationIcon, dimmed);
      fadeView(countView, dimmed);
    }
  }

  public void onEvent(UserBehaviorEndEvent event)
  {
    if (!event.isEmpty())
      if (((event.mCurrentUserBehaviorType == UserBehaviorType.SlideOrHook) 
    		  || (event.mCurrentUserBehaviorType == UserBehaviorType.DragNotification)) 
    		  && !event.mHasHookItems)
    	  {
        // Runs only after a slide, hook or notification drag that left no hook items, and resets
        // alpha to 1 so that no dimming from slide updates remains.
        slideNotificationIcon.setVisibility(View.GONE);
        setChildrenVisibility(View.VISIBLE);
        newNotificationIcon.setAlpha(1.0F);
        countView.setAlpha(1.0F);
      }
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // In the layout editor none of the fields below get set.
    if (isInEditMode())
      return;
    slideNotificationIcon = ((ImageView)findViewById(R.id.slide_notification_icon));
    newNotificationIcon = ((ImageView)findViewById(R.id.new_notification_icon));
    btnNotificationIcon = findViewById(R.id.btn_notification_icon);
    countView = ((TextView)findViewById(R.id.count));
    latestAppIcon = ((ImageView)findViewById(R.id.latest_app_icon));
    latestAppMessage = ((TextView)findViewById(R.id.latest_app_message));
    Resources resources = getResources();
    Context context = getContext();
    screenWidth = ScreenUtils.getScreenWidth(context);
    largeSlideWidth = resources.getDimensionPixelSize(R.dimen.large_slide_width);
    hookThreshold = (0.75F * largeSlideWidth);
    paddingLeft = resources.getDimensionPixelOffset(R.dimen.notification_latest_padding_left);
    paddingRight = resources.getDimensionPixelOffset(R.dimen.notification_latest_padding_right);
    // Half of config_shortAnimTime, used as the duration in fadeView.
    shortAnimDuration = (resources.getInteger(R.integer.config_shortAnimTime) / 2);
    // The same animator resource is loaded twice, so each view gets its own instance and target.
    iconFadeAnimator = AnimatorInflater.loadAnimator(context, R.anim.alpha_out_latest_notification);
    iconFadeAnimator.addListener(new DragViewResetListener(this));
    iconFadeAnimator.setTarget(this.latestAppIcon);
    messageFadeAnimator = AnimatorInflater.loadAnimator(context, R.anim.alpha_out_latest_notification);
    messageFadeAnimator.addListener(new SecondaryViewResetListener(this));
    messageFadeAnimator.setTarget(this.latestAppMessage);
    fadeOutStartOffset = resources.getInteger(R.integer.latest_notification_fade_out_start_offset);
    eventBus = EventBus.getDefault();
    // The handler uses the looper of the thread that inflates the view and calls back into
    // handleMessage.
    handler = new Handler(this);
    notificationManager = BaseNotificationManager.getInstance();
    receiver = new SwipeTouchHandler(getContext(), callback);
    this.btnNotificationIcon.setOnTouchListener(touchListener);
    this.latestAppIcon.setOnClickListener(this);
    this.latestAppMessage.setOnClickListener(this);
  }
}
