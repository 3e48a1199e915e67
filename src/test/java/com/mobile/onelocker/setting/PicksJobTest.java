/*
 * Checks Picks across the server reply, the stored preferences and two activities. A first
 * settings home fetches the server's settings, and the test waits for the is_show_picks preference
 * to turn true. A second settings home must then show the Picks row, whose click starts
 * SettingPicksActivity. That screen's list must fill with at least one app.
 */
package com.mobile.onelocker.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.mobile.onelocker.LockScreenSupport;
import com.mobile.server.StandInServer;
import com.mobilelocker.onelocker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server's settings reply turns Picks on; the Picks screen lists recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class PicksJobTest {

  @After
  public void stopServer() {
    StandInServer.stop();
  }

  @Test
  public void serverSettingsShowPicksAndPicksListsApps() throws Exception {
    StandInServer.start();
    // Settings home asks the server for its settings (stubs/server-data/settings.json: show_picks).
    Robolectric.buildActivity(SettingMainActivity.class).setup();
    LockScreenSupport.waitFor("settings from the server", () -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .getBoolean("is_show_picks", false));

    // A new activity is built after the flag is stored, so it reads the saved value during setup.
    // The first one was set up before the reply arrived.
    SettingMainActivity home = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
    View picks = home.findViewById(R.id.picks);
    assertEquals(View.VISIBLE, picks.getVisibility());
    picks.performClick();
    Intent open = shadowOf(home).getNextStartedActivity();
    assertEquals(SettingPicksActivity.class.getName(), open.getComponent().getClassName());

    // The intent recorded from the click is passed to buildActivity, so the screen starts with
    // whatever extras the app put in it.
    final SettingPicksActivity screen = Robolectric.buildActivity(SettingPicksActivity.class, open).setup().get();
    final ListView list = (ListView) screen.findViewById(R.id.listview);
    // A null adapter means the list has not been filled yet, so waitFor polls until one is set
    // before the count is read.
    LockScreenSupport.waitFor("picks loaded", () -> list.getAdapter() != null);
    assertTrue(list.getAdapter().getCount() > 0);
  }
}
