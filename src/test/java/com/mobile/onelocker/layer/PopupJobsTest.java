/*
 * Drives the lock screen's settings popup under Robolectric. Each check starts a fresh lock screen
 * through the shared LockScreenSupport, clicks the gear and then one popup button. It then
 * inspects either the view that LockScreenSupport.topLayer reports or the activity start the app
 * recorded. The @After hook stops the lock screen so every test ends on a stopped screen.
 */
package com.mobile.onelocker.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mobile.onelocker.LockScreenSupport;
import com.mobile.onelocker.custom_applist.CustomAppListView;
import com.mobile.onelocker.setting.SettingMainActivity;
import com.mobile.onelocker.wallpaper.WallpaperSettingsView;
import com.mobile.onelocker.widget.SettingsNotificationView;
import com.mobilelocker.onelocker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings gear on the lock screen opens the popup; each popup button opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PopupJobsTest {
  /**
   * One helper serves each test instance, and start and stop pair up on it. The helper method
   * below calls stop before every start, so it can be called again and again within one test.
   */
  private final LockScreenSupport screen = new LockScreenSupport();

  @After
  public void closeLockScreen() {
    screen.stop();
  }

  @Test
  public void gearOpensPopupAndEachButtonOpensItsScreen() {
    // Each of these three buttons is judged by the class of the layer pushed on top. Every call
    // restarts the lock screen, so a layer left by one button cannot hide the next check.
    assertTrue(topLayerAfterPopupButton(R.id.custom) instanceof CustomAppListView);
    assertTrue(topLayerAfterPopupButton(R.id.wallpaper_settings) instanceof WallpaperSettingsView);
    assertTrue(topLayerAfterPopupButton(R.id.notification) instanceof SettingsNotificationView);

    // No lock is set, so settings open at once.
    topLayerAfterPopupButton(R.id.settings);
    // getNextStartedActivity takes a recorded start off the shadow's list, or returns null when
    // there is none. If the settings button started nothing, getComponent on the next line would
    // throw and fail the test.
    Intent started = shadowOf(screen.app).getNextStartedActivity();
    assertEquals(SettingMainActivity.class.getName(), started.getComponent().getClassName());
  }

  /**
   * On a first start the features new in this version badge the gear; seen, its badge goes and the
   * popup's buttons show theirs. A process of its own: the badges are kept for the process.
   */
  @Test
  @Config(instrumentedPackages = "process.badges")
  public void newFeaturesBadgeTheGearUntilItIsTapped() {
    // The gear's badge is checked before any click. A test in the same sandbox that had already
    // opened the popup would have cleared it first.
    Activity lock = screen.start();
    View gearBadge = lock.findViewById(R.id.settings_indicator);
    assertEquals(View.VISIBLE, gearBadge.getVisibility());
    lock.findViewById(R.id.setting_icon).performClick();
    // Unlike the helper below, this step calls settle before the checks, so the badge change and
    // the popup are in place when they are read.
    LockScreenSupport.settle();
    assertEquals(View.GONE, gearBadge.getVisibility());
    // The popup has its own settings_indicator. Looking the id up inside the popup view, not the
    // activity, keeps the gear's hidden badge from being found again.
    View popup = LockScreenSupport.topLayer();
    assertEquals(View.VISIBLE, popup.findViewById(R.id.settings_indicator).getVisibility());
    assertEquals(View.VISIBLE, popup.findViewById(R.id.custom_indicator).getVisibility());
  }

  /** Shows the lock screen afresh, taps the gear, then the popup button; returns the top layer's view. */
  private View topLayerAfterPopupButton(int buttonId) {
    // Stopping first is what makes repeated calls possible. On the first call nothing has been
    // started yet, and stop must then pass without failing.
    screen.stop();
    Activity lock = screen.start();
    lock.findViewById(R.id.setting_icon).performClick();
    // Fails here with a message if the gear did not open the popup, rather than with a null
    // pointer on the click below.
    assertNotNull("popup shown", lock.findViewById(R.id.popup));

    // The buttons act at once; the screens' layout passes are not needed here.
    lock.findViewById(buttonId).performClick();
    return LockScreenSupport.topLayer();
  }
}
