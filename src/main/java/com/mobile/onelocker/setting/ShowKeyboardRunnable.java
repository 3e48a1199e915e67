package com.mobile.onelocker.setting;

import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable
{
    private SettingLocationActivity activity;

    ShowKeyboardRunnable(SettingLocationActivity activity)
    {
        this.activity = activity;
    }

    /**
     * "input_method" is Context.INPUT_METHOD_SERVICE; 2 is HIDE_NOT_ALWAYS, so it toggles the soft
     * keyboard.
     */
    public final void run()
    {
        ((InputMethodManager)activity.getSystemService("input_method")).toggleSoftInput(0, 2);
    }
}
