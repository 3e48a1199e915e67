/*
 * Shows one slide item's image with a count badge, and turns the SwipeItemCallback gesture
 * callbacks into BaseEvent posts on the default EventBus, most of them tagged with this view's
 * position. onFinishInflate must find the child views first. bindSlide must then run before any
 * gesture, because it installs the touch listener and sets the slideInfo that the press, launch
 * and tracking methods read. A press hides the view and sets the pressed flag. A failed endSlide,
 * or a HookMarkLayerDismissEvent received while attached, shows the view again and clears the
 * flag.
 */
package com.mobile.onelocker.widget;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.HookMarkLayerDismissEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobile.onelocker.track.BehaviorTracker;
import com.mobile.onelocker.track.EventSender;
import com.mobile.onelocker.util.DateTimeFormatter;
import com.mobile.onelocker.util.SlideListener;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SlideImageView extends RelativeLayout implements SwipeItemCallback {

  /**
   * Null until bindSlide; most callbacks below dereference it, so they need binding first.
   */
  private SlideItem slideInfo;
  /**
   * Only forwarded in the PressSlidableWithHooks event.
   */
  private boolean hooksShownAbove;
  /**
   * Stays -1 until setPosition is called. Tracking reports it as position + 1, so slot 0 is sent
   * as "1".
   */
  private int position = -1;
  /**
   * Keeps register and unregister paired when the view is attached and detached repeatedly.
   */
  private boolean registered = false;
  /**
   * True from the first press until resetState, so further press callbacks post nothing.
   */
  private boolean pressed = false;
  private ImageView imageView;
  private TextView indicatorView;

  public SlideImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Undoes the INVISIBLE set by the press methods and re-arms pressing.
   */
  private void resetState() {
    setVisibility(View.VISIBLE);
    pressed = false;
  }

  public final int getPosition() {
    return position;
  }

  /**
   * A null drawable leaves the current image unchanged.
   */
  public final void setImage(Drawable drawable) {
    if (drawable != null) {
      imageView.setImageDrawable(drawable);
    }
  }

  public final void bindSlide(SlideItem slideItem) {
    this.slideInfo = slideItem;
    // A count of 3 shows "3". A count of 0 or below hides the badge with GONE, so it takes no
    // layout space.
    int count = slideInfo.getCount();
    if (count > 0) {
      indicatorView.setText(String.valueOf(count));
      indicatorView.setVisibility(View.VISIBLE);
    } else {
      indicatorView.setVisibility(View.GONE);
    }
    // Each bind installs a new listener that replaces the previous one. This view is passed both
    // as the view and as the callback.
    setOnTouchListener(new SlideTouchListener(this, this));
  }

  @Override
  public final void postSlideSuccess(SlideListener slideListener) {
    BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.SlideSuccess);
    event.setParameters(slideListener, position);
    EventBus.getDefault().post(event);
  }

  @Override
  public final void postSlidePosition(float offset) {
    BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UpdateSlidePosition);
    event.setParameters(offset);
    EventBus.getDefault().post(event);
  }

  @Override
  public final void postHookPosition(float offsetX, float offsetY) {
    BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UpdateHookPosition);
    event.setParameters(offsetX, offsetY);
    EventBus.getDefault().post(event);
  }

  @Override
  public final void endSlide(boolean success) {
    BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
    event.setParameters(UserBehaviorType.SlideOrHook, success);
    EventBus.getDefault().post(event);
    // On success the view stays hidden; only a failed slide or a dismiss event makes it visible
    // again.
    if (!success) {
      resetState();
    }
  }

  @Override
  public final void postSlideFail(AnimatorListenerAdapter listener) {
    BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.SlideFail);
    event.setParameters(listener, position);
    EventBus.getDefault().post(event);
  }

  @Override
  public final void pressWithHooks() {
    if (!pressed) {
      pressed = true;
      int[] location = new int[2];
      // The event carries the view's window coordinates as location[0] (x) and location[1] (y),
      // taken before the view is hidden.
      getLocationInWindow(location);
      // Stops any running animation so it cannot change the view after it is hidden.
      clearAnimation();
      setVisibility(View.INVISIBLE);
      BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.PressSlidableWithHooks);
      event.setParameters(slideInfo, hooksShownAbove, position, location[0], location[1]);
      EventBus.getDefault().post(event);
    }
  }

  @Override
  public final void launchSlideItem() {
    BehaviorTracker.getInstance().appendStep(5);
    EventSender.trackEvent("slide", String.valueOf(DateTimeFormatter.halfHourIndex()), slideInfo.getPackageName());
    // The position is reported one-based, so position 4 is sent as "5".
    EventSender.trackEvent("slide_position", String.valueOf(position + 1), slideInfo.getPackageName());
    EventSender.trackEvent("slide", "success", "");
    // While a lock is set, the tracking above still fires but the item is not launched here.
    if (!SecurityModeChecker.isSecureModeEnabled()) {
      this.slideInfo.launch(position);
    }
  }

  @Override
  public final void trackSlideFail() {
    BehaviorTracker.getInstance().appendStep(6);
    // Sends the same tracking as launchSlideItem, but with step 6 and "fail", and never launches.
    EventSender.trackEvent("slide", String.valueOf(DateTimeFormatter.halfHourIndex()), slideInfo.getPackageName());
    EventSender.trackEvent("slide_position", String.valueOf(position + 1), slideInfo.getPackageName());
    EventSender.trackEvent("slide", "fail", "");
  }

  public final void setPosition(int position, boolean hooksShownAbove) {
    // Both values are read at event time, so they must be set before the user presses.
    this.position = position;
    this.hooksShownAbove = hooksShownAbove;
  }

  @Override
  public final ArrayList getHookItems() {
    // Returns null instead of the hook items while a lock is set.
    if (SecurityModeChecker.isSecureModeEnabled()) {
      return null;
    }
    return slideInfo.getHookItems();
  }

  @Override
  public final void postHookPointUp(AnimatorListenerAdapter listener) {
    BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookPointUp);
    event.setParameters(listener);
    EventBus.getDefault().post(event);
  }

  @Override
  public final void postHookPointHover() {
    BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookPointHover);
    EventBus.getDefault().post(event);
  }

  @Override
  public final void pressWithoutHooks() {
    // Shares the pressed flag with pressWithHooks(), so only one of the two press events goes out per
    // gesture.
    if (!pressed) {
      pressed = true;
      int[] location = new int[2];
      getLocationInWindow(location);
      clearAnimation();
      setVisibility(View.INVISIBLE);
      BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.PressSlidableWithoutHooks);
      event.setParameters(slideInfo, position, location[0], location[1]);
      EventBus.getDefault().post(event);
    }
  }

  public final SlideItem getSlideInfo() {
    return slideInfo;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!registered) {
      EventBus.getDefault().register(this);
      registered = true;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregisters before the superclass detach, so no events reach the view after detaching.
    if (registered) {
      EventBus.getDefault().unregister(this);
      registered = false;
    }
    super.onDetachedFromWindow();
  }

  // receive hook mark layer dismiss event
  public void onEvent(HookMarkLayerDismissEvent event) {
    // Every attached SlideImageView receives this event, so all of them reset, not only the one
    // that was pressed.
    resetState();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // setImage and bindSlide use these two views, so they would fail if called before inflation
    // finishes.
    imageView = (ImageView) findViewById(R.id.slide_imageView);
    indicatorView = (TextView) findViewById(R.id.slide_indicator);
  }
}
