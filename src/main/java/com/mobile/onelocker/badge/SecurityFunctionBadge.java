/*
 * Security-feature badge, counted as new while the version code is 136 or lower.
 */
package com.mobile.onelocker.badge;

public final class SecurityFunctionBadge extends FunctionBadge {

  @Override
  protected final int getSinceVersion() {
    return 136;
  }

  @Override
  protected final String getBadgeKey() {
    return "function_security";
  }
}
