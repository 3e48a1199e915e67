/*
 * Holds one forecast day that Weather.parse builds from each yweather:forecast element: the date
 * as epoch milliseconds (0 when missing or unparseable), the low and high temperatures, the text
 * and an integer condition code; only this package can construct it.
 */
package com.mobile.onelocker.weather.forecast;

public final class Forecast {
    private String text;
    private long date;
    public final int low;
    public final int high;
    public final int code;

    Forecast(long date, int low, int high, String text, int code) {
        this.date = date;
        this.low = low;
        this.high = high;
        this.text = text;
        this.code = code;
    }

    @Override
    public final String toString()
   {
     return "Forecast [date=" + this.date + ", low=" + this.low + ", high=" + this.high + ", text=" + this.text + ", code=" + this.code + "]";
   }
 }
