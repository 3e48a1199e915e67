/*
 * Callback notified when a swipe starts, ends or is cancelled.
 */
package com.mobile.onelocker.widget;

public interface SwipeActionCallback
{
  void onSwipeCancel();

  void onSwipeEnd();

  void onSwipeStart();
}
