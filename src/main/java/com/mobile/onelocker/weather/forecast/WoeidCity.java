/*
 * Identifies a city by its woeid, together with display fields, and moves it to and from a compact
 * JSON object with single-letter keys. fromJson and toJson use the same keys, so a city written by
 * toJson can be rebuilt by fromJson. Equality looks only at the woeid, which is how callers such
 * as WeatherDataHelper tell whether the city has changed.
 */
package com.mobile.onelocker.weather.forecast;

import android.text.TextUtils;

import com.mobile.log.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class WoeidCity
{
    private final String name;
    private final String woeid;
    private final String state;
    private final String country;
    private final String countryCode;

    public WoeidCity(String name, String woeid, String state, String country, String countryCode)
    {
        this.name = name;
        this.woeid = woeid;
        this.state = state;
        this.country = country;
        this.countryCode = countryCode;
    }

    /**
     * Returns null for a null object, or when n or i is missing or empty. A missing key makes
     * getString throw JSONException, which is logged rather than propagated. The s, c and d keys
     * are optional and read through optString, which gives an empty string when a key is absent.
     */
    public static WoeidCity fromJson(JSONObject json)
    {
        WoeidCity woeidCity = null;
        if (json != null)
        {
            String name;
            String woeId;
            try
            {
                name = json.getString("n");
                if (TextUtils.isEmpty(name))
                    return woeidCity;
                woeId = json.getString("i");
                if (TextUtils.isEmpty(woeId))
                    return woeidCity;
            }
            catch (JSONException e)
            {
                AppLogger.logError("WoeidCity", "error parse WoeidCity", e);
                return woeidCity;
            }

            String state = json.optString("s");
            String country = json.optString("c");
            String countryCode = json.optString("d");
            woeidCity = new WoeidCity(name, woeId, state, country, countryCode);
        }
        return woeidCity;
    }

    public final String getName()
    {
        return this.name;
    }

    public final String getWoeid()
    {
        return this.woeid;
    }

    public final String getCountryCode()
    {
        return this.countryCode;
    }

    /**
     * Joins the non-empty parts with commas: name Paris, an empty state and country France give
     * "Paris, France". The name is always included and is passed to the StringBuilder constructor,
     * so it must not be null.
     */
    public final String getDisplayName()
    {
        StringBuilder strBuilder = new StringBuilder(name);
        if (!TextUtils.isEmpty(this.state))
        {
            strBuilder.append(", ");
            strBuilder.append(this.state);
        }
        if (!TextUtils.isEmpty(this.country))
        {
            strBuilder.append(", ");
            strBuilder.append(this.country);
        }
        return strBuilder.toString();
    }

    public final JSONObject toJson()
            throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("n", this.name);
        json.put("i", this.woeid);
        json.put("s", this.state);
        json.put("c", this.country);
        json.put("d", this.countryCode);
        return json;
    }

    /**
     * Two cities are equal when their woeids are equal or both null; name, state, country and
     * countryCode play no part.
     */
    @Override
    public final boolean equals(Object other)
    {
        boolean result = true;
        if (other != this)
        {
            if (other == null)
            {
                result = false;
            }
            else if (getClass() != other.getClass())
            {
                result = false;
            }
            else{
                WoeidCity city = (WoeidCity)other;
                if (this.woeid == null)
                {
                    if (city.woeid != null)
                        result = false;
                }
                else if (!woeid.equals(city.woeid))
                {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Folds country, countryCode, name, state and woeid in that order, multiplying the running
     * value by 31 before each next field is added, with null fields counting as 0. For example,
     * with all fields null the result is 31^5 = 28629151.
     */
    @Override
    public final int hashCode()
    {
        int woeidHash;
        int stateHash;
        int countryHash;
        if (country == null)
            countryHash = 0;
        else
            countryHash = country.hashCode();
        int afterCountry = 31 * (countryHash + 31);
        int countryCodeHash;
        if (countryCode == null)
            countryCodeHash = 0;
        else
            countryCodeHash = countryCode.hashCode();
        int afterCountryCode = 31 * (afterCountry + countryCodeHash);
        int nameHash;
        if (name == null)
            nameHash = 0;
        else
            nameHash = name.hashCode();
        int afterName = 31 * (afterCountryCode + nameHash);

        if (state == null)
            stateHash = 0;
        else
            stateHash = state.hashCode();
        int afterState = 31 * (afterName + stateHash);
        if (woeid == null)
            woeidHash = 0;
        else
            woeidHash = woeid.hashCode();
        return afterState + woeidHash;
    }

    @Override
    public final String toString()
    {
        return "WoeidCity [mWoeid=" + this.woeid + ", mName=" + this.name + ", mState=" + this.state + ", mCountry=" + this.country + ", mCountryCode=" + this.countryCode + "]";
    }
}
