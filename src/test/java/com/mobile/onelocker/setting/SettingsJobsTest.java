/*
 * Opens settings home from a running lock screen before each test, then checks three settings by
 * tapping them. The locker switch must send LockService an action built from the package name.
 * Left-hand mode must survive reopening settings. The status-bar switch must set FLAG_FULLSCREEN
 * on both settings home and the lock activity. The launch and tap helpers come from
 * LockScreenSupport, and the lock screen is stopped after each test.
 */
package com.mobile.onelocker.setting;

import static com.mobile.onelocker.LockScreenSupport.launch;
import static com.mobile.onelocker.LockScreenSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.mobile.onelocker.LockScreenSupport;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.service.LockService;
import com.mobilelocker.onelocker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings home, opened from the lock screen's popup: the locker on and off, left-hand mode and
 * the status bar. ("Check for update" is UpdateJobTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
  private final LockScreenSupport screen = new LockScreenSupport();
  private Activity home;

  @Before
  public void openSettingsHome() {
    screen.start();
    screen.openSettings();
    // launch brings up the SettingMainActivity that openSettings asked for.
    home = launch(SettingMainActivity.class).get();
    // Services the start asked for.
    shadowOf(screen.app).clearStartedServices();
  }

  @After
  public void closeLockScreen() {
    screen.stop();
  }

  @Test
  public void lockerTurnsOffAndOnAndTellsTheLockService() {
    CheckBox enabled = (CheckBox) home.findViewById(R.id.checkbox_enable_locker);
    assertTrue(enabled.isChecked());
    tap(home.findViewById(R.id.enable_locker));
    assertFalse(enabled.isChecked());
    // Turning the locker off sends the re-enable action, and turning it on sends the disable
    // action. Each check takes the next recorded service start in turn.
    assertKeyguardAction(".action.REENABLE_KEY_GUARD");
    tap(home.findViewById(R.id.enable_locker));
    assertTrue(enabled.isChecked());
    assertKeyguardAction(".action.DISABLE_KEY_GUARD");

    // Off, then back: the lock screen goes and does not come back.
    tap(home.findViewById(R.id.enable_locker));
    // The title tap leaves settings. With the locker off, no lock activity start is recorded and
    // the controller reports that nothing is showing.
    tap(home.findViewById(R.id.settings_main_title));
    assertFalse(LockerViewController.getInstance().isShowing());
    assertNull(shadowOf(screen.app).getNextStartedActivity());
  }

  @Test
  public void leftHandModeIsKept() {
    View row = (View) home.findViewById(R.id.checkbox_left_hand_mode).getParent();
    // The tap goes to the checkbox's parent row, so the row's own click handling is what must
    // toggle the box.
    tap(row);
    assertTrue(((CheckBox) home.findViewById(R.id.checkbox_left_hand_mode)).isChecked());

    // Settings opened again show it on.
    tap(home.findViewById(R.id.settings_main_title));
    // The lock screen is shown again on the running lock activity (single task).
    assertEquals(LockActivity.class.getName(), shadowOf(screen.app).getNextStartedActivity().getComponent().getClassName());
    // Reopening builds a new SettingMainActivity, so its checked box can only come from stored
    // state, not from the old instance's views.
    screen.openSettings();
    Activity again = launch(SettingMainActivity.class).get();
    assertTrue(((CheckBox) again.findViewById(R.id.checkbox_left_hand_mode)).isChecked());
  }

  @Test
  public void statusBarHidesOnSettingsAndLockScreen() {
    View battery = screen.lock.findViewById(R.id.battery_info);
    // The battery info stays hidden while the status bar is shown.
    assertFalse(battery.isShown());

    tap(home.findViewById(R.id.btn_set_statusbar_status));
    assertTrue(((CheckBox) home.findViewById(R.id.checkbox_statusbar_status)).isChecked());
    assertTrue(fullScreen(home));
    assertTrue(fullScreen(screen.lock));
    // With no status bar the lock screen shows the battery itself.
    assertTrue(battery.isShown());

    tap(home.findViewById(R.id.btn_set_statusbar_status));
    assertFalse(fullScreen(home));
    assertFalse(fullScreen(screen.lock));
    assertFalse(battery.isShown());
  }

  private void assertKeyguardAction(String action) {
    Intent sent = shadowOf(screen.app).getNextStartedService();
    assertEquals(LockService.class.getName(), sent.getComponent().getClassName());
    // The expected action is the package name followed by the suffix, so the string changes
    // whenever the application's package name does.
    assertEquals(screen.app.getPackageName() + action, sent.getAction());
  }

  private static boolean fullScreen(Activity activity) {
    // Masks a single bit of the window flags, so no other flag in the attributes affects the
    // result.
    return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
  }
}
