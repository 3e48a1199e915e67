/*
 * Click listener that only hides the location screen's dialog container; no setting or list state
 * changes.
 */
package com.mobile.onelocker.setting;

import android.view.View;

final class HideBannerListener implements View.OnClickListener
{
    private SettingLocationActivity activity;

    HideBannerListener(SettingLocationActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        activity.dialogContainer.setVisibility(View.GONE);
    }
}
