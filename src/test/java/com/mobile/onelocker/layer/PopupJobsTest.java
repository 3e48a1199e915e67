package com.mobile.onelocker.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.onelocker.custom_applist.CustomAppListView;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.setting.SettingMainActivity;
import com.mobile.onelocker.wallpaper.WallpaperSettingsView;
import com.mobile.onelocker.widget.SettingsNotificationView;
import com.mobilelocker.onelocker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The settings gear on the lock screen opens the popup; each popup button opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PopupJobsTest {

  @After
  public void closeLockScreens() {
    LockScreens.closeAll();
  }

  @Test
  public void gearOpensPopupAndEachButtonOpensItsScreen() {
    assertTrue(topLayerAfterPopupButton(R.id.custom) instanceof CustomAppListView);
    assertTrue(topLayerAfterPopupButton(R.id.wallpaper_settings) instanceof WallpaperSettingsView);
    assertTrue(topLayerAfterPopupButton(R.id.notification) instanceof SettingsNotificationView);

    // No lock is set, so settings open at once.
    topLayerAfterPopupButton(R.id.settings);
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(SettingMainActivity.class.getName(), started.getComponent().getClassName());
  }

  /** Shows the lock screen, taps the gear, then the popup button; returns the top layer's view. */
  private static View topLayerAfterPopupButton(int buttonId) {
    Activity lock = LockScreens.show();
    // The gear drops taps that come less than 500 ms after the last one.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    lock.findViewById(R.id.setting_icon).performClick();
    assertNotNull("popup shown", lock.findViewById(R.id.popup));

    // The buttons act at once; the screens' layout passes are not needed here.
    lock.findViewById(buttonId).performClick();
    ViewGroup layers = (ViewGroup) LockerViewController.getInstance().getLockerLayout().getChildAt(0);
    return layers.getChildAt(layers.getChildCount() - 1);
  }
}
