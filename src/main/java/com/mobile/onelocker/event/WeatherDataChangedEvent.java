/*
 * Carries a refreshed Weather for a WoeidCity; the event is never empty, even if setParameters was
 * skipped and both fields are null.
 */
package com.mobile.onelocker.event;

import com.mobile.onelocker.weather.forecast.Weather;
import com.mobile.onelocker.weather.forecast.WoeidCity;

public class WeatherDataChangedEvent extends BaseEvent {

    public Weather mWeather;
    
    public WoeidCity mWoeidCity;
    
    public WeatherDataChangedEvent() {
    }
    
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void setParameters(Object... parameters) {
        if(parameters != null && parameters.length == 2) {
            // Arguments come city first, then weather, which is the reverse of the field order.
            mWoeidCity = (WoeidCity)parameters[0];
            mWeather = (Weather)parameters[1];
        }
    }
}
