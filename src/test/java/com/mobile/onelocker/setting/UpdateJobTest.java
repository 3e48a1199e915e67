/*
 * Checks both outcomes of the settings update check against the test server in one test. Offered
 * the installed versionCode, the check_update button toasts the latest_version string. Offered one
 * higher, a freshly built settings home shows the update badge, and the same button opens the
 * market details page for this package.
 */
package com.mobile.onelocker.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.mobile.clientupdate.UpdateUtils;
import com.mobile.onelocker.LockScreenSupport;
import com.mobile.clientupdate.model.UpdateInfo;
import com.mobile.server.StandInServer;
import com.mobilelocker.onelocker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings home checks the server for an update: the installed version is reported as the latest;
 * a newer one shows the update badge and "check for update" opens the store for it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

  @After
  public void stopServer() {
    StandInServer.stop();
  }

  @Test
  public void checkForUpdateReportsLatestOrTheNewVersion() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    StandInServer.start();

    // The server offers the installed version.
    StandInServer.setUpdateVersion(installed);
    // Captured before the activity is built, so the wait can tell by reference when the server's
    // answer has replaced it.
    final UpdateInfo before = UpdateUtils.getLatestInfo();
    SettingMainActivity home = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
    LockScreenSupport.waitFor("update info from the server", () -> UpdateUtils.getLatestInfo() != before);
    home.findViewById(R.id.check_update).performClick();
    assertEquals(app.getString(R.string.latest_version), ShadowToast.getTextOfLatestToast());

    // The server offers a newer version.
    StandInServer.setUpdateVersion(installed + 1);
    // A second activity is built so the check runs again against the newer offer; the badge is
    // polled because the answer arrives after setup returns.
    final SettingMainActivity again = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
    LockScreenSupport.waitFor("update badge shown", () -> again.findViewById(R.id.new_update_indicator).getVisibility() == View.VISIBLE);
    again.findViewById(R.id.check_update).performClick();
    // The store intent is read right after the click, with no wait.
    Intent store = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
  }
}
