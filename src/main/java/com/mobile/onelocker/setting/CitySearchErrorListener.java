/*
 * Logs a failed Volley city search and reports the error to Crashlytics; the screen's list and
 * input are left as they are.
 */
package com.mobile.onelocker.setting;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.mobile.log.AppLogger;

final class CitySearchErrorListener implements Response.ErrorListener{
    public final void onErrorResponse(VolleyError volleyerror) {
        AppLogger.logError("SettingLocationActivity", "Error when search cities", volleyerror);
        Crashlytics.logException(volleyerror);
    }
}
