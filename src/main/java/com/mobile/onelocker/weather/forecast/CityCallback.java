package com.mobile.onelocker.weather.forecast;

/**
 * Both methods are called on the main thread from onPostExecute. onError receives a 100xx code
 * from CityLocateTask.
 */
public interface CityCallback {

    /**
     * Called when the current location is determined.
     */
    void onCityFound(WoeidCity currentLocation);

    /**
     * Called upon an error while determining the current city.
     */
    void onError(int errorType);
}
