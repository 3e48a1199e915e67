package com.mobile.onelocker.setting;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.mobile.onelocker.activity.BaseActivity;
import com.mobile.onelocker.manager.LockerSettings;

/**
 * Base of the settings screens. Each screen handles its own clicks, and every screen follows the
 * "hide status bar" setting the same way the lock screen does.
 */
public abstract class SettingBaseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStatusBar();
    }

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
        if (LockerSettings.needHideStatusBar()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
