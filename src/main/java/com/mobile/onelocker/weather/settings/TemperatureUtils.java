/*
 * Temperature helpers: a Celsius-to-Fahrenheit conversion, and a default unit chosen from a
 * country code, where only three listed codes get Fahrenheit.
 */
package com.mobile.onelocker.weather.settings;

import java.util.ArrayList;
import java.util.List;

public final class TemperatureUtils {
   private static List<String> FAHRENHEIT_COUNTRIES = new ArrayList<String>();

  static {
    FAHRENHEIT_COUNTRIES.add("us");
    FAHRENHEIT_COUNTRIES.add("bz");
    FAHRENHEIT_COUNTRIES.add("ky");
  }

  public static float celsiusToFahrenheit(float celsius)
    {
      // For example, 20 °C gives 1.8 * 20 + 32 = 68 °F.
      return 1.8F * celsius + 32.0F;
   }

   public static TemperatureUnit getTemperatureUnit(String countryCode)
   {
      if (countryCode == null)
          return TemperatureUnit.centigrade;
      // Lowercasing makes the match case-insensitive, so "US" selects Fahrenheit; null or any
      // unlisted code gives centigrade.
      countryCode = countryCode.toLowerCase();
      if (FAHRENHEIT_COUNTRIES.contains(countryCode))
          return TemperatureUnit.fahrenheit;
      return TemperatureUnit.centigrade;
   }
}
