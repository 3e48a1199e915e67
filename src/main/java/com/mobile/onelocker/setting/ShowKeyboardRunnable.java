/*
 * Runnable for the location screen that asks InputMethodManager to flip keyboard visibility,
 * passing 0 as show flags and HIDE_NOT_ALWAYS as hide flags.
 */
package com.mobile.onelocker.setting;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable
{
    private SettingLocationActivity activity;

    ShowKeyboardRunnable(SettingLocationActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Toggles the soft keyboard.
     */
    public final void run()
    {
        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
