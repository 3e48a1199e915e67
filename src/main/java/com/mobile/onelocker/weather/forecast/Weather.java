/*
 * Turns the bytes of a weather RSS feed into one Weather object. parse streams the XML with a
 * namespace-aware pull parser and builds a Condition from the first yweather:condition element. It
 * builds a Forecast from every yweather:forecast element, in document order, and takes the
 * publication time from the first pubDate element that parses. Dates go through parseDate, which
 * yields 0 instead of throwing. WeatherRequest calls parse on the network response body and hands
 * the result to its listener.
 */
package com.mobile.onelocker.weather.forecast;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class Weather {

   private long pubDate;
   public final Condition condition;
   public final List forecasts;
   private boolean isCelsius;
   private WoeidCity city;
   /**
    * Both formats are shared static instances with a US locale, so English day and month names
    * parse whatever the device language is. Parsing stops after the AM/PM marker, so trailing text
    * such as a zone name is ignored and the time is read in the default time zone.
    */
   private static final SimpleDateFormat conditionDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a", Locale.US);
   private static final SimpleDateFormat forecastDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);

   private Weather(WoeidCity city, boolean celsius, Condition condition, List forecasts, long pubDate){
       this.city = city;
       // the feed is always requested in Celsius
       this.isCelsius = true;
       this.condition = condition;
       this.forecasts = forecasts;
       this.pubDate = pubDate;
   }

   /**
    * Returns epoch milliseconds, or 0 when the string is null, empty or does not match the format,
    * so callers treat 0 as no date.
    */
   private static long parseDate(SimpleDateFormat dateFormat, String dateStr)
   {
     long date = 0L;
     if (!TextUtils.isEmpty(dateStr))
     {
       try
       {
          date = dateFormat.parse(dateStr).getTime();
       }
       catch (ParseException e)
       {
       }
     }
     return date;
   }

   /**
    * A missing or non-numeric code, temp, low or high attribute makes Integer.parseInt throw
    * NumberFormatException out of this method. With no condition element, condition stays null;
    * with no forecast elements, the list is empty.
    */
   public static Weather parse(WoeidCity city, byte[] xmlBytes)
     throws IOException, XmlPullParserException
   {
     Condition condition = null;
     List<Forecast> forecasts = new ArrayList();
     long pubDate = 0L;

     XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
     factory.setNamespaceAware(true);
     XmlPullParser parser = factory.newPullParser();
     parser.setInput(new ByteArrayInputStream(xmlBytes), "UTF-8");
     for (int i = parser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = parser.next())
     {
       switch (i)
       {
         case XmlPullParser.START_TAG:
         {
           String tagName = parser.getName();
           String tagPrefix = parser.getPrefix();

           if (condition == null && "yweather".equals(tagPrefix) && "condition".equals(tagName)) {
               String text = parser.getAttributeValue(null, "text");
               int code = Integer.parseInt(parser.getAttributeValue(null, "code"));
               int temp = Integer.parseInt(parser.getAttributeValue(null, "temp"));
               String day = parser.getAttributeValue(null, "date");
               long date = parseDate(conditionDateFormat, day);
               condition = new Condition(text, code, temp, date);
           }
           else if ("yweather".equals(tagPrefix) && "forecast".equals(tagName)) {
               String day = parser.getAttributeValue(null, "date");
               long date = parseDate(forecastDateFormat, day);
               int low = Integer.parseInt(parser.getAttributeValue(null, "low"));
               int high = Integer.parseInt(parser.getAttributeValue(null, "high"));
               String text = parser.getAttributeValue(null, "text");
               int code = Integer.parseInt(parser.getAttributeValue(null, "code"));
               forecasts.add(new Forecast(date, low, high, text, code));
           }
           else if (pubDate == 0L && "pubDate".equals(tagName)) {
               // pubDate is matched by local name in any namespace. Because the guard tests for 0,
               // a pubDate whose text fails to parse lets the next pubDate element be tried.
               String day = parser.nextText();
               pubDate = parseDate(conditionDateFormat, day);
           }
           break;
         }
         default:
           break;
       }
     }

     return new Weather(city, true, condition, forecasts, pubDate);
   }

   @Override
   public final String toString()
   {
     return "Weather [city=" + this.city + ", isCelsius=" + this.isCelsius + ", pubDate=" + this.pubDate + ", condition=" + this.condition + ", forecasts=" + this.forecasts + "]";
   }
 }
