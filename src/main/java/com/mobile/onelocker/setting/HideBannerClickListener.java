/*
 * Hides the location screen's dialog container when its view is clicked, leaving settings
 * untouched.
 */
package com.mobile.onelocker.setting;

import android.view.View;

final class HideBannerClickListener implements View.OnClickListener
{
    private SettingLocationActivity activity;

    HideBannerClickListener(SettingLocationActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.dialogContainer.setVisibility(View.GONE);
    }
}
