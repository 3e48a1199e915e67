/*
 * Turns edits of the location field into a delayed search: non-empty text schedules message 1 on
 * the activity's handler after 750 ms, while cleared text cancels the search and hides the list.
 * Only onTextChanged acts.
 */
package com.mobile.onelocker.setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.mobile.onelocker.weather.forecast.WoeidCity;

final class SearchTextWatcher  implements TextWatcher
{
    private SettingLocationActivity activity;

    SearchTextWatcher(SettingLocationActivity activity)
    {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        if (charSequence != null && charSequence.length() > 0) {
            WoeidCity currentCity = SettingLocationActivity.getSelectedCity();
            if (currentCity != null) {
                String cityName = currentCity.getName();
                // Text equal to the selected city's name is skipped, so showing a chosen city does
                // not search again.
                if (charSequence.toString().equals(cityName)) {
                    return;
                }
            }
            // A pending message is not replaced, so a burst of typing searches 750 ms after its
            // first change; the handler then reads the field's latest text.
            if (!activity.handler.hasMessages(1)) {
                activity.handler.sendEmptyMessageDelayed(1, 750L);
            }
        } else {
            activity.cancelSearch();
            activity.hideLocationList();
        }
    }
}
