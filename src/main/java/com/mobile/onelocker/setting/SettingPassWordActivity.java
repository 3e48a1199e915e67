/*
 * Security-type chooser: the PIN and pattern rows open their setup activities and the title closes
 * the screen. The none row clears both the stored gesture and the PIN and stops phone listening
 * before closing.
 */
package com.mobile.onelocker.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobilelocker.onelocker.R;

public class SettingPassWordActivity extends SettingBaseActivity {
    private TextView securityTitle;
    private View noneButton;
    private View patternButton;
    private View pinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_security);
        this.securityTitle = (TextView) findViewById(R.id.settings_security_title);
        this.securityTitle.setOnClickListener(this);

        this.noneButton = findViewById(R.id.btn_security_none);
        this.noneButton.setOnClickListener(this);

        this.patternButton = findViewById(R.id.btn_security_pattern);
        this.patternButton.setOnClickListener(this);

        this.pinButton = findViewById(R.id.btn_security_pin);
        this.pinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
        case R.id.settings_security_title:
            this.finish();
            break;

        case R.id.btn_security_pin:
            startActivity(new Intent(this, SettingPinActivity.class));
            break;

        case R.id.btn_security_none:
            // Both secrets are cleared whichever one was active, so no lock remains. Finishing
            // returns to the previous screen; the main settings screen refreshes its security
            // label in onResume.
            WallpaperHelper.clearGesture();
            WallpaperHelper.clearPin();
            LockerViewController.getInstance().stopPhoneListening();
            finish();
            break;

        case R.id.btn_security_pattern:
            startActivity(new Intent(this, SettingPatternActivity.class));
            break;

        default:
            break;
        }
    }
}
