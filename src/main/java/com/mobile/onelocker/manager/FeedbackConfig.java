/*
 * Holds the feedback address, built once at class initialization from the serverUrl form of a base
 * address plus the app's feedback-name string resource, so AppContext is read on first use.
 */
package com.mobile.onelocker.manager;

import com.mobile.app.AppContext;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobilelocker.onelocker.R;

public final class FeedbackConfig {

    public static final String FEEDBACK_URL = WallpaperHelper.serverUrl("http://service.example/feedback/")
            + AppContext.getContext().getString(R.string.app_name_for_feedback);
}
