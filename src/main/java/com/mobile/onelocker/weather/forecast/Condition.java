/*
 * Holds one current-conditions reading that Weather.parse builds from the feed's
 * yweather:condition element: the text, an integer condition code, the temperature and the date as
 * epoch milliseconds, which is 0 when missing or unparseable.
 */
package com.mobile.onelocker.weather.forecast;

public final class Condition {
   private String text;
   public final int code;
   public final int temp;
   private long date;

   Condition(String text, int code, int temp, long date) {
       this.text = text;
       this.code = code;
       this.temp = temp;
       this.date = date;
   }

   @Override
   public final String toString()
   {
     return "Condition [text=" + this.text + ", code=" + this.code + ", temp=" + this.temp + ", date=" + this.date + "]";
   }
 }
