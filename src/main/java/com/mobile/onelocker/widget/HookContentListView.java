/*
 * Shows the HookItem entries of a SlideItem as a swipe-to-dismiss list, places itself beside the
 * slide column and above or below an anchor, and handles touches. setHookData builds the adapter
 * and registers this view as the dismiss listener. setHookPosition stores target coordinates and
 * requests a layout. The next onLayout applies them, once the height needed for bottom alignment
 * is known. Selecting an item runs its click action, posts a dismiss event and sends tracking
 * events. Touches post vibrate and cancel-vibrate events on the EventBus. A release without a
 * horizontal drag animates the touched item back.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.slidable.HookItem;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobile.onelocker.track.EventSender;
import com.mobile.onelocker.util.DateTimeFormatter;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobile.onelocker.util.ViewAnimations;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HookContentListView extends SwipeToDismissListView implements ItemSelectListener {
  private static final String TAG = HookContentListView.class.getSimpleName();

  private ItemListAdapter adapter;
  private boolean alignBottom;
  /**
   * Set by setHookPosition and consumed by the next onLayout, so the stored coordinates are
   * applied only once.
   */
  private boolean positionPending = false;
  private ArrayList hooks = new ArrayList();
  private int iconIntervalPx = 0;
  private SlideItem hookData;
  private int screenWidth;
  private int width;

  private float downRawX;
  private float downRawY;
  private int touchSlop;
  private boolean isDragging = false;

  private int maxBounceHookDistance;

  /**
   * targetY is the bottom edge when alignBottom is set and the top edge otherwise; targetX is the
   * left edge in both cases.
   */
  private float targetX;
  private float targetY;

  public HookContentListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.iconIntervalPx = getResources().getDimensionPixelOffset(R.dimen.hook_list_interval_with_icon);
    this.screenWidth = ScreenUtils.getScreenWidth(getContext());
    this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    this.maxBounceHookDistance = context.getResources().getDimensionPixelOffset(R.dimen.bounce_hook_content_distance);
    this.width = getResources().getDimensionPixelOffset(R.dimen.large_slide_width);
  }

  /**
   * Needs the adapter, which exists only after setHookData has received a non-null item.
   */
  public final int getHookCount() {
    return this.adapter.getCount();
  }

  @Override
  protected final View getItemView(int position) {
    // position is used as an index into the currently attached children, so null comes back when
    // there is no such child.
    View itemView = this.getChildAt(position);
    if (itemView != null) {
      // The first child view is a RelativeLayout wrapped in the super class.
      itemView = ((ViewGroup) itemView).getChildAt(0);
    }
    return itemView;
  }

  public final void setHookData(SlideItem hookNotification) {
    // A null argument is ignored, and the previous items, adapter and listener stay in place.
    if (hookNotification != null) {
      this.hookData = hookNotification;
      this.hooks = this.hookData.getHookItems();
      this.adapter = new ItemListAdapter(this.hooks);
      setAdapter(this.adapter);
      setDismissListener(this);
    }
  }

  /**
   * The left edge always sits at the slide width. With bottom set, pane 800 and interval 20 give
   * targetY 780, and onLayout later lifts the list so its bottom edge lands there. Otherwise the
   * top edge goes below the anchor, at pane + view + interval.
   */
  public final void setHookPosition(boolean bottom, float pane, float view) {
    this.alignBottom = bottom;
    if (bottom) {
      this.targetX = this.width;
      this.targetY = pane - this.iconIntervalPx;
    } else {
      this.targetX = this.width;
      this.targetY = pane + view + this.iconIntervalPx;
    }

    this.positionPending = true;
    this.requestLayout();
  }

  /**
   * Runs only the item's click action; unlike onItemSelected, it posts no event and tracks
   * nothing.
   */
  public final void dismissHookAt(int position) {
    ((HookItem) this.hooks.get(position)).onClick();
  }

  @Override
  public final void onItemSelected(int position) {
    // An empty list or an out-of-range position does nothing.
    boolean validPosition = (this.hooks != null && this.hooks.size() > 0) && (position >= 0 && position < this.hooks.size());
    if (validPosition) {
      ((HookItem) this.hooks.get(position)).onClick();
      BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
      EventBus.getDefault().post(event);

      // Three tracking events follow: the half-hour slot with the package name, a success marker,
      // and the 1-based position, so position 0 is sent as "1".
      EventSender.trackEvent("hook", String.valueOf(DateTimeFormatter.halfHourIndex()), this.hookData.getPackageName());
      EventSender.trackEvent("hook", "success", "");
      EventSender.trackEvent("hook_position", "" + (position + 1), this.hookData.getPackageName());
    }
  }


  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    // The flag is read and cleared before use, so later layout passes without a new
    // setHookPosition leave the view where it is.
    boolean dispatch = positionPending;
    positionPending = false;

    if (dispatch) {
      int finalX = (int) targetX;
      // For bottom alignment the current height is subtracted: targetY 780 and height 300 put the
      // top at 480 and the bottom at 780.
      int finalY = alignBottom ? (int) targetY - (b - t) : (int) targetY;

      this.setX(finalX);
      this.setY(finalY);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width is forced to the space right of the slide column, for example 1080 - 200 = 880 px,
    // while the height spec passes through unchanged.
    super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth - width, MeasureSpec.EXACTLY), heightMeasureSpec);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (ev == null) {
      return false;
    }
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: {
        // The parent is kept from taking over the gesture while the finger is on the list; this is
        // released again on up or cancel.
        getParent().requestDisallowInterceptTouchEvent(true);
        downRawX = ev.getRawX();
        downRawY = ev.getRawY();
        // trigger vibration.
        BaseEvent vibrate = BaseEvent.makeEvent(BaseEvent.EventType.ScheduleVibrate);
        EventBus.getDefault().post(vibrate);
        break;
      }
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP: {
        // cancel vibration
        BaseEvent vibrate = BaseEvent.makeEvent(BaseEvent.EventType.CancelVibrate);
        EventBus.getDefault().post(vibrate);

        getParent().requestDisallowInterceptTouchEvent(false);

        // A release after a horizontal drag only resets the flag; otherwise the item at the
        // superclass's touchedPosition bounces back through slideIn over maxBounceHookDistance.
        if (isDragging) {
          isDragging = false;
        } else {
          View child = getItemView(touchedPosition);
          ViewAnimations.slideIn(child, maxBounceHookDistance);
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (!isDragging) {
          if (ev != null) {
            final float x = ev.getRawX();
            final float y = ev.getRawY();
            float deltaX = Math.abs(x - downRawX);
            float deltaY = Math.abs(y - downRawY);

            // The drag starts only when horizontal movement dominates and passes the slop: dx 30,
            // dy 10 and slop 24 start it, while dx 20 with dy 25 never does.
            if (deltaX >= deltaY) {
              if (deltaX > touchSlop) {
                isDragging = true;
              }
            }
          }

        }
        break;
      }
    }
    // The superclass still sees every event for its swipe handling, and returning true keeps this
    // view receiving the rest of the gesture.
    super.onTouchEvent(ev);
    return true;
  }
}
