/*
 * Abstract activity that the settings screens extend. It updates the status bar on every resume
 * and leaves onClick and redrawing to subclasses. updateStatusBar delegates to updateWindowFlags
 * from BaseActivity, so overriding either one changes what every resume does.
 */
package com.mobile.onelocker.setting;

import android.view.View;

import com.mobile.onelocker.activity.BaseActivity;

/**
 * Base of the settings screens. Each screen handles its own clicks, and every screen follows the
 * "hide status bar" setting the same way the lock screen does.
 */
public abstract class SettingBaseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onResume() {
        super.onResume();
        // The setting may have been changed on another screen while this one was in the back
        // stack.
        updateStatusBar();
    }

    /**
     * Redraws the screen from the stored settings. Screens whose content follows settings
     * override this; the base has nothing of its own to redraw.
     */
    public void refreshViews() {
    }

    /**
     * Shows or hides the status bar over this screen as the "hide status bar" setting says.
     */
    protected void updateStatusBar() {
        updateWindowFlags();
    }
}
