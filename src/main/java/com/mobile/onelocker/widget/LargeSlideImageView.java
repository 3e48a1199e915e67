/*
 * An image view that hosts one slide gesture for a SlideItem. The LargeSlideTouchListener attached
 * at construction drives the gesture, and each post method wraps its arguments in a BaseEvent sent
 * on the default EventBus. setSlideItem supplies the item and position that the fail and success
 * events, the tracking calls and the final launch use. The view stays non-focusable until
 * enableFocus is called.
 */
package com.mobile.onelocker.widget;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobile.onelocker.track.EventSender;
import com.mobile.onelocker.util.DateTimeFormatter;
import com.mobile.onelocker.util.SlideListener;

import de.greenrobot.event.EventBus;

public class LargeSlideImageView extends ImageView implements SlidableView {
	private SlideItem slideItem;
	private int position;

	public LargeSlideImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setOnTouchListener(new LargeSlideTouchListener(this, this));
		disableFocus();
	}

	public final void enableFocus() {
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public final void postHookPosition(float x, float y) {
		// The event carries the raw coordinates; HookPointUp carries only the listener and
		// HookPointHover carries nothing.
		BaseEvent event = BaseEvent.makeEvent(
				BaseEvent.EventType.UpdateHookPosition);
		event.setParameters(x, y);
		EventBus.getDefault().post(event);
	}

	@Override
	public final void postSlideFail(AnimatorListenerAdapter listener) {
		BaseEvent event = BaseEvent
				.makeEvent(BaseEvent.EventType.SlideFail);
		event.setParameters(listener, this.position);
		EventBus.getDefault().post(event);
	}

	/**
	 * A null item is ignored, so the previous item and position are kept.
	 */
	public final void setSlideItem(SlideItem slideItem, int position) {
		if (slideItem != null) {
			this.slideItem = slideItem;
			this.position = position;
		}
	}

	@Override
	public final void postSlideSuccess(SlideListener listener) {
		BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.SlideSuccess);
		event.setParameters(listener, this.position);
		EventBus.getDefault().post(event);
	}

	public final void disableFocus() {
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	@Override
	public final void postHookPointUp(AnimatorListenerAdapter listener) {
		BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookPointUp);
		event.setParameters(listener);
		EventBus.getDefault().post(event);
	}

	/**
	 * With no item, nothing is tracked and nothing is launched. The reported position is
	 * 1-based.
	 */
	@Override
	public final void launchSlideItem() {
		if (slideItem != null) {
			// Three tracking events go out before the launch: the half-hour bucket and the
			// position, each labelled with the item's package name, then a success marker.
			EventSender.trackEvent("slide", String.valueOf(
					DateTimeFormatter.halfHourIndex()),
					slideItem.getPackageName());
			EventSender.trackEvent("slide_position", String.valueOf(
					this.position + 1), slideItem.getPackageName());
			EventSender.trackEvent("slide", "success", "");
			this.slideItem.launch(this.position);
		}
	}

	@Override
	public final void trackSlideFail() {
		// Sends the same first two tracking events as launchSlideItem, then a fail marker, and
		// launches nothing.
		if (slideItem != null) {
			EventSender.trackEvent("slide", String.valueOf(
					DateTimeFormatter.halfHourIndex()),
					slideItem.getPackageName());
			EventSender.trackEvent("slide_position", String.valueOf(
					this.position + 1), slideItem.getPackageName());
			EventSender.trackEvent("slide", "fail", "");
		}
	}

	@Override
	public final void postHookPointHover() {
		BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.HookPointHover);
		EventBus.getDefault().post(event);
	}
}
