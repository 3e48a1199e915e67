/*
 * Robolectric tests of what the user meets at start and at screen-off. They check that the
 * application starts LockService, that the guide turns the locker on and hands over to
 * LockActivity, and that a screen-off brings the locker back or leaves it hidden when disabled.
 * They also check that the clock shows AM or PM in the 12-hour format. LockScreenSupport supplies
 * the system side, and its stop() tears down after every test.
 */
package com.mobile.onelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mobile.onelocker.activity.InstructionActivity;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.service.LockService;
import com.mobilelocker.onelocker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's start, the guide, and the lock screen on screen-off. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

  /**
   * JUnit makes a new test instance for every test, so each test gets a fresh support object and
   * the application of its own run.
   */
  private final LockScreenSupport screen = new LockScreenSupport();
  private final Application app = screen.app;

  @After
  public void tearDown() {
    // In the test that never calls start(), stop() finds nothing to tear down.
    screen.stop();
  }

  @Test
  public void applicationStartsLockServiceAndGuideStartEnablesLocker() {
    // The application is created before the test body runs, so its service start is already
    // queued.
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(LockService.class.getName(), started.getComponent().getClassName());

    // The locker is asserted on right after the guide's setup, before anything is clicked.
    InstructionActivity guide = Robolectric.buildActivity(InstructionActivity.class).setup().get();
    assertTrue(LockerSettings.isLockerEnabled());
    ((ViewPager) guide.findViewById(R.id.instruction_viewpager)).setCurrentItem(3, false);
    guide.findViewById(R.id.start_button).performClick();

    Intent lock = shadowOf(app).getNextStartedActivity();
    assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
    assertTrue(guide.isFinishing());
    // A later launch skips the guide.
    Robolectric.buildActivity(InstructionActivity.class).setup();
    assertEquals(LockActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void screenOffShowsTheLockerAndHideDismissesIt() {
    screen.start();
    LockerViewController controller = LockerViewController.getInstance();
    controller.hide();
    View locker = controller.getLockerLayout();
    assertFalse(controller.isShowing());
    // It leaves the window once what runs now (a draw that ended its slide) is done.
    LockScreenSupport.settle();
    assertFalse(locker.isAttachedToWindow());

    // Cleared so the assertion below sees only the start caused by the screen-off.
    shadowOf(app).clearNextStartedActivities();
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    LockScreenSupport.settle();
    Intent lock = shadowOf(app).getNextStartedActivity();
    assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
    // The activity is built from the started intent, as the system would launch it.
    ActivityController<LockActivity> shown = Robolectric.buildActivity(LockActivity.class, lock).setup();
    assertTrue(controller.isShowing());
    assertTrue(locker.isAttachedToWindow());
    assertEquals(shown.get(), controller.getActivity());
    // Shown again before the hide's later part runs: it stays on the window.
    controller.hide();
    controller.showLocker(shown.get(), "default", null);
    LockScreenSupport.settle();
    assertTrue(locker.isAttachedToWindow());
    // Only the activity built in this test is destroyed here; stop() handles the one created by
    // start().
    shown.pause().stop().destroy();
  }

  @Test
  public void clockShowsAmOrPmInThe12HourFormat() {
    // Written before start(), so the setting is already in place when the lock screen sets up its
    // clock.
    Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
    screen.start();
    TextView amPm = (TextView) screen.lock.findViewById(R.id.time_am_pm);
    assertEquals(View.VISIBLE, amPm.getVisibility());
    // The actual text serves as the failure message.
    assertTrue(amPm.getText().toString(), amPm.getText().toString().matches("AM|PM"));
  }

  @Test
  public void screenOffWithLockerDisabledHidesInsteadOfLocking() {
    screen.start();
    // Disabled after start(), so the locker is on the screen when the screen-off arrives.
    LockerSettings.setLockerEnabled(false);
    shadowOf(app).clearNextStartedActivities();

    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    LockScreenSupport.settle();

    assertFalse(LockerViewController.getInstance().isShowing());
    assertNull(shadowOf(app).getNextStartedActivity());
  }
}
