/*
 * Notification-popup badge, counted as new for version codes up to 131.
 */
package com.mobile.onelocker.badge;

public final class NotificationPopupBadge extends FunctionBadge {

  @Override
  protected final int getSinceVersion() {
    return 131;
  }

  @Override
  protected final String getBadgeKey() {
    return "popup_notification";
  }
}
