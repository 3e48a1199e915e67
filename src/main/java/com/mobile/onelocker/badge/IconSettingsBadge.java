/*
 * Icon-settings badge stored under "icon_settings"; it starts hidden when nothing is stored.
 */
package com.mobile.onelocker.badge;

public final class IconSettingsBadge extends PrefBadge {

  @Override
  protected final String getBadgeKey() {
    return "icon_settings";
  }
}
