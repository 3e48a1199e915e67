/*
 * Moves the slide icon of a LatestNotificationView to a clamped horizontal offset and posts its
 * new position together with the hook threshold. The first scroll of a gesture shows the icon and
 * hides the view's other children.
 */
package com.mobile.onelocker.widget;

import android.view.View;

import com.mobile.log.AppLogger;
import com.mobile.onelocker.event.UpdateNotificationIconPositionEvent;

public final class SwipeScrollCallback {

  final LatestNotificationView view;

  SwipeScrollCallback(LatestNotificationView view) {
    this.view = view;
  }

  public final boolean onScroll(float offset, boolean begin) {
    AppLogger.logDebugPersist("LatestNotificationView", "onScroll E, firstMove: " + begin);

    if (begin) {
      this.view.slideNotificationIcon.setVisibility(View.VISIBLE);
      LatestNotificationView.hideChildren(this.view);
    }

    // A slideOffset of zero means it is still unset, so it is filled with the icon's width here,
    // after layout has given the icon a size.
    if (this.view.slideOffset == 0) {
      this.view.slideOffset = this.view.slideNotificationIcon.getWidth();
    }

    // offset is applied as an absolute translation, not added to the current one. With screen
    // 1080, icon 120 and padding 16 on each side, the range is 16 to 944, so an offset of 1000
    // becomes 944.
    float newX = offset;
    newX = Math.max(this.view.paddingLeft, newX);
    newX = Math.min(this.view.screenWidth - this.view.slideOffset - this.view.paddingRight, newX);

    this.view.slideNotificationIcon.setTranslationX(newX);
    UpdateNotificationIconPositionEvent event = new UpdateNotificationIconPositionEvent(newX, this.view.hookThreshold);
    this.view.eventBus.post(event);

    return true;
  }
}
