/*
 * Wallpaper-popup badge, counted as new for version codes up to 140.
 */
package com.mobile.onelocker.badge;

public final class WallpaperPopupBadge extends FunctionBadge {

  @Override
  protected final int getSinceVersion() {
    return 140;
  }

  @Override
  protected final String getBadgeKey() {
    return "popup_wallpaper";
  }
}
