/*
 * Notice with no payload that weather settings changed; it drops any parameters and is never
 * empty.
 */
package com.mobile.onelocker.event;

public class WeatherSettingsChangedEvent extends BaseEvent {

    public WeatherSettingsChangedEvent() {
    }
    
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void setParameters(Object... parameters) {
    }

}
