/*
 * Badge whose default shown state, used when nothing is stored, is true only while the installed
 * version code is at or below the subclass's since-version; each such check is logged.
 */
package com.mobile.onelocker.badge;

import com.mobile.client.DeviceInfo;
import com.mobile.log.AppLogger;

public abstract class FunctionBadge extends PrefBadge {

  @Override
  protected final boolean isNewFunction() {
    int curVersion = DeviceInfo.getInstance().getVersionCode();
    int sinceVersion = getSinceVersion();
    // For example, version 125 with a since-version of 130 counts as new.
    boolean result = (curVersion <= sinceVersion);
    if (result) {
      AppLogger.logDebugPersist("NewFunctionBadge", "new function found: " + getBadgeKey());
    }
    return result;
  }

  /**
   * 返回从那个版本开始支持本功能
   * @return 支持的版本号
   */
  protected abstract int getSinceVersion();
}
