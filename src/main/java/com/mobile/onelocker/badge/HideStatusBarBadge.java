/*
 * Hide-status-bar badge, counted as new while the version code is 130 or lower.
 */
package com.mobile.onelocker.badge;

public final class HideStatusBarBadge extends FunctionBadge {

  @Override
  protected final int getSinceVersion() {
    return 130;
  }

  @Override
  protected final String getBadgeKey() {
    return "function_hide_status_bar";
  }
}
