/*
 * Maps an integer weather condition code to an icon drawable. fromCode uses the code as an index
 * into the constant list, and each constant holds its icon resource id in iconRes. Several
 * conditions share one icon, and constants such as SHOWERS_1 and HEAVY_SNOW_1 occupy codes of
 * their own.
 */
package com.mobile.onelocker.weather.settings;

import com.mobilelocker.onelocker.R;

public enum WeatherCondition
{
  /**
   * Order is the contract: TORNADO is code 0, SEVERE_THUNDERSTORMS is 3 and SUNNY is 32.
   * Inserting, removing or reordering a constant shifts every later code onto the wrong icon.
   */
  TORNADO(R.drawable.weather_icon_00),
  TROPICAL_STORM(R.drawable.weather_icon_01),
  HURRICANE(R.drawable.weather_icon_00),
  SEVERE_THUNDERSTORMS(R.drawable.weather_icon_03),
  THUNDERSTORMS(R.drawable.weather_icon_03),
  MIXED_RAIN_AND_SNOW(R.drawable.weather_icon_05),
  MIXED_RAIN_AND_SLEET(R.drawable.weather_icon_06),
  MIXED_SNOW_AND_SLEET(R.drawable.weather_icon_07),
  FREEZING_DRIZZLE(R.drawable.weather_icon_08),
  DRIZZLE(R.drawable.weather_icon_09),
  FREEZING_RAIN(R.drawable.weather_icon_10),
  SHOWERS(R.drawable.weather_icon_11),
  SHOWERS_1(R.drawable.weather_icon_11),
  SNOW_FLURRIES(R.drawable.weather_icon_13),
  LIGHT_SNOW_SHOWERS(R.drawable.weather_icon_14),
  BLOWING_SNOW(R.drawable.weather_icon_15),
  SNOW(R.drawable.weather_icon_16),
  HAIL(R.drawable.weather_icon_17),
  SLEET(R.drawable.weather_icon_06),
  DUST(R.drawable.weather_icon_19),
  FOGGY(R.drawable.weather_icon_20),
  HAZE(R.drawable.weather_icon_20),
  SMOKY(R.drawable.weather_icon_22),
  BLUSTERY(R.drawable.weather_icon_23),
  WIND(R.drawable.weather_icon_23),
  COLD(R.drawable.weather_icon_25),
  CLOUDY(R.drawable.weather_icon_26),
  MOSTLY_CLOUDY_NIGHT(R.drawable.weather_icon_27),
  MOSTLY_CLOUDY_DAY(R.drawable.weather_icon_27),
  PARTLY_CLOUDY_NIGHT(R.drawable.weather_icon_29),
  PARTLY_CLOUDY_DAY(R.drawable.weather_icon_29),
  CLEAR_NIGHT(R.drawable.weather_icon_31),
  SUNNY(R.drawable.weather_icon_32),
  FAIR_NIGHT(R.drawable.weather_icon_33),
  FAIR_DAY(R.drawable.weather_icon_33),
  MIXED_RAIN_AND_HAIL(R.drawable.weather_icon_35),
  HOT(R.drawable.weather_icon_36),
  ISOLATED_THUNDERSTORMS(R.drawable.weather_icon_03),
  SCATTERED_THUNDERSTORMS(R.drawable.weather_icon_03),
  SCATTERED_THUNDERSTORMS_1(R.drawable.weather_icon_03),
  SCATTERED_SHOWERS(R.drawable.weather_icon_40),
  HEAVY_SNOW(R.drawable.weather_icon_41),
  SCATTERED_SNOW_SHOWERS(R.drawable.weather_icon_42),
  HEAVY_SNOW_1(R.drawable.weather_icon_41),
  PARTLY_CLOUDY(R.drawable.weather_icon_29),
  THUNDERSHOWERS(R.drawable.weather_icon_03),
  SNOW_SHOWERS(R.drawable.weather_icon_42),
  ISOLATED_THUNDERSHOWERS(R.drawable.weather_icon_03);

  public int iconRes;

  private WeatherCondition(int resourceId)
  {
    this.iconRes = resourceId;
  }

  // the condition code is the constant's position in this enum
  public static WeatherCondition fromCode(int code)
  {
    // There are 48 constants, so valid codes are 0 to 47. Anything else, including negatives,
    // returns null, which callers must handle.
    WeatherCondition[] conditions = values();
    if ((code < 0) || (code >= conditions.length))
      return null;
    return conditions[code];
  }
}
