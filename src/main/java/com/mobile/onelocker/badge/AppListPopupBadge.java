/*
 * Badge for the app-list popup, counted as new for version codes up to 110.
 */
package com.mobile.onelocker.badge;

public final class AppListPopupBadge extends FunctionBadge {

  @Override
  protected final int getSinceVersion() {
    return 110;
  }

  @Override
  protected final String getBadgeKey() {
    return "popup_applist";
  }
}
