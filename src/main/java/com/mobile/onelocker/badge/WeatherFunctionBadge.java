/*
 * Weather-feature badge, counted as new for version codes up to 122.
 */
package com.mobile.onelocker.badge;

public final class WeatherFunctionBadge extends FunctionBadge {

  @Override
  protected final int getSinceVersion() {
    return 122;
  }

  @Override
  protected final String getBadgeKey() {
    return "function_weather";
  }
}
