/*
 * Drives unlocking through real touches. swipe moves a finger across the sliding layer, draw
 * strokes through the centres of a LockPatternView's cells, and type taps PIN pad keys. security,
 * setPattern and setPin walk from the lock screen through settings home and the security chooser
 * to a setup screen. After a lock is saved, backToLockScreen taps the settings title and expects
 * the lock activity to be started again and showing. Each test then checks the tips on the setup
 * and unlock panels and whether LockerViewController still reports the lock screen as showing.
 */
package com.mobile.onelocker.setting;

import static com.mobile.onelocker.LockScreenSupport.frames;
import static com.mobile.onelocker.LockScreenSupport.launch;
import static com.mobile.onelocker.LockScreenSupport.settle;
import static com.mobile.onelocker.LockScreenSupport.tap;
import static com.mobile.onelocker.LockScreenSupport.touchInWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mobile.onelocker.LockScreenSupport;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.widget.LockPatternView;
import com.mobilelocker.onelocker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;

/**
 * Unlocking the lock screen: a swipe with no lock, a pattern or a PIN set in the settings screens,
 * "None" taking the lock off again, and the retry countdown after six wrong tries. Touches go to
 * the windows, on Robolectric's default screen (320x470dp, the smallest normal phone).
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockJobsTest {
  /**
   * Cells are numbered 0 to 8 row by row, so 0, 3 and 6 run down the left column and 7 is the
   * bottom middle. Four cells is the shortest length the setup screen accepts.
   */
  private static final int[] PATTERN = {0, 3, 6, 7};
  /** Starts leftward: on the lock screen the stroke is the grid's, not a drag of its panel. */
  private static final int[] OTHER_PATTERN = {2, 1, 0, 3};

  private final LockScreenSupport screen = new LockScreenSupport();

  @After
  public void closeLockScreen() {
    screen.stop();
  }

  /** The window is drawn for real while the slide ends, as on a device. */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void swipeUnlocksWithNoLock() {
    screen.start();
    assertTrue(LockerViewController.getInstance().isShowing());
    // swipe returns only after frames on the lock activity, so this check runs once the slide has
    // ended.
    swipe();
    assertFalse(LockerViewController.getInstance().isShowing());
    // The lock screen comes back whole, and unlocks again.
    screen.screenOffAndOn();
    swipe();
    assertFalse(LockerViewController.getInstance().isShowing());
  }

  @Test
  public void patternSetInSettingsIsAskedOnTheLockScreen() {
    SettingPatternActivity setup = security(R.id.btn_security_pattern, SettingPatternActivity.class);
    TextView tips = (TextView) setup.findViewById(R.id.tv_set_pattern_tips);
    View right = setup.findViewById(R.id.tv_right);
    LockPatternView grid = (LockPatternView) setup.findViewById(R.id.set_pattern_view);
    assertEquals(setup.getString(R.string.lockpattern_recording_intro_header), tips.getText().toString());

    // Three cells are one short of the minimum of four named in the too-short tip, so the right
    // button stays disabled.
    draw(grid, 0, 1, 2);
    assertEquals(setup.getString(R.string.lockpattern_recording_incorrect_too_short, 4), tips.getText().toString());
    assertFalse(right.isEnabled());
    // A new stroke replaces the failed one, with no clearing step between attempts.
    draw(grid, PATTERN);
    assertEquals(setup.getString(R.string.lockpattern_pattern_entered_header), tips.getText().toString());
    tap(right);
    assertEquals(setup.getString(R.string.lockpattern_need_to_confirm), tips.getText().toString());
    // A confirmation that differs from the first pattern shows the wrong-pattern tip and disables
    // the right button again. The matching stroke after it lets the right button finish setup.
    draw(grid, OTHER_PATTERN);
    assertEquals(setup.getString(R.string.lockpattern_need_to_unlock_wrong), tips.getText().toString());
    assertFalse(right.isEnabled());
    draw(grid, PATTERN);
    assertEquals(setup.getString(R.string.lockpattern_pattern_confirmed_header), tips.getText().toString());
    tap(right);
    assertTrue(setup.isFinishing());
    backToLockScreen();

    Activity lock = screen.lock;
    // unlockPanel swipes first and checks that the panel has slid fully in before the tip is read.
    TextView info = (TextView) unlockPanel().findViewById(R.id.tv_pattern_info);
    assertEquals(lock.getString(R.string.lockpattern_confirm_saved_pattern), info.getText().toString());
    LockPatternView panelGrid = (LockPatternView) lock.findViewById(R.id.lock_pattern_view);
    // A wrong stroke leaves the lock screen showing with the retry tip, and the saved pattern then
    // hides it.
    draw(panelGrid, OTHER_PATTERN);
    assertEquals(lock.getString(R.string.lockpattern_wrong_pattern_can_retry), info.getText().toString());
    assertTrue(LockerViewController.getInstance().isShowing());
    draw(panelGrid, PATTERN);
    assertFalse(LockerViewController.getInstance().isShowing());
    // The lock screen comes back whole: a swipe brings the pattern again.
    screen.screenOffAndOn();
    // The grid looked up before the screen went off and on is drawn on again, so the lock screen
    // must keep the same views when it returns.
    unlockPanel();
    draw(panelGrid, PATTERN);
    assertFalse(LockerViewController.getInstance().isShowing());
  }

  /** A process of its own: the lock screen's controller listens to this app's phone. */
  @Test
  @Config(instrumentedPackages = "process.pin")
  public void pinSetInSettingsIsAskedOnTheLockScreen() {
    SettingPinActivity setup = security(R.id.btn_security_pin, SettingPinActivity.class);
    TextView tips = (TextView) setup.findViewById(R.id.tv_set_pin_tips);
    View right = setup.findViewById(R.id.tv_right);
    // Both bounds, 4 and 8, are formatted into one tip, which is shown for input that is too short
    // and for input that is too long.
    String wrongLength = setup.getString(R.string.lockpin_recording_incorrect, 4, 8);
    assertEquals(setup.getString(R.string.lockpin_recording_intro_header), tips.getText().toString());

    type(setup, "123");
    assertEquals(wrongLength, tips.getText().toString());
    assertFalse(right.isEnabled());
    // Eight digits at most: the ninth is refused.
    type(setup, "456780");
    assertEquals(wrongLength, tips.getText().toString());
    assertEquals("12345678", ((TextView) setup.findViewById(R.id.pin_code_try)).getText().toString());
    type(setup, "<<<<<");
    assertEquals(setup.getString(R.string.lockpin_recording_correct), tips.getText().toString());
    tap(right);
    assertEquals(setup.getString(R.string.lockpin_recording_confirm), tips.getText().toString());
    type(setup, "4321");
    assertEquals(setup.getString(R.string.lockpin_recording_mismatch), tips.getText().toString());
    // The dots shake, then empty for another try.
    frames(setup);
    // The confirmation finishes the activity as soon as it matches, with no tap on the right
    // button, unlike the first entry.
    type(setup, "1234");
    assertTrue(setup.isFinishing());
    backToLockScreen();
    // A call rings over the lock screen and ends: the lock screen is shown again.
    ShadowTelephonyManager phone = shadowOf(screen.app.getSystemService(TelephonyManager.class));
    // Ringing and then idle is a call that rang and ended. The lock activity's restart intent must
    // carry the reason incoming_call_end.
    phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
    phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    settle();
    assertEquals("incoming_call_end", shadowOf(screen.app).getNextStartedActivity().getStringExtra("reason"));

    Activity lock = screen.lock;
    TextView info = (TextView) unlockPanel().findViewById(R.id.tv_pin_info);
    assertEquals(lock.getString(R.string.lockpin_confirm_saved_pin), info.getText().toString());
    // A wrong PIN typed on the lock activity's own pad shows the retry tip, and the saved PIN then
    // hides the lock screen.
    type(lock, "1235");
    assertEquals(lock.getString(R.string.lockpin_wrong_pattern_can_retry), info.getText().toString());
    assertTrue(LockerViewController.getInstance().isShowing());
    type(lock, "1234");
    assertFalse(LockerViewController.getInstance().isShowing());
  }

  @Test
  public void securityNoneTakesTheLockOff() {
    setPin("1234");
    // Settings are behind the PIN now.
    screen.openSettings();
    // The PIN is entered on the lock activity's pad before settings home can be launched.
    type(screen.lock, "1234");
    ActivityController<SettingMainActivity> home = launch(SettingMainActivity.class);
    TextView mode = (TextView) home.get().findViewById(R.id.nav_settings_security_mode);
    assertEquals(home.get().getString(R.string.security_pin), mode.getText().toString());
    Activity security = open(home.get(), R.id.btn_settings_security, SettingPassWordActivity.class);
    // Home is paused and stopped while the chooser is on top and restarted after it finishes. The
    // same mode TextView must show None afterwards, so the activity's restart path is what
    // refreshes it.
    home.pause().stop();
    tap(security.findViewById(R.id.btn_security_none));
    assertTrue(security.isFinishing());
    home.restart().start().resume();
    assertEquals(home.get().getString(R.string.security_none), mode.getText().toString());

    tap(home.get().findViewById(R.id.settings_main_title));
    backToLockActivity();
    // With no lock set, a swipe alone hides the lock screen.
    swipe();
    assertFalse(LockerViewController.getInstance().isShowing());
  }

  @Test
  public void sixWrongPatternsStartTheRetryCountdown() {
    setPattern(PATTERN);
    TextView info = (TextView) unlockPanel().findViewById(R.id.tv_pattern_info);
    LockPatternView grid = (LockPatternView) screen.lock.findViewById(R.id.lock_pattern_view);
    // Six wrong strokes in a row disable the grid and show the too-many-attempts tip.
    for (int i = 0; i < 6; i++) {
      draw(grid, OTHER_PATTERN);
    }
    assertEquals(screen.lock.getString(R.string.lockpattern_to_many_incorrect_attempts), info.getText().toString());
    assertFalse(grid.isEnabled());
    // Two seconds after the sixth try the countdown starts, from 31 s.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    // idleFor advances the main looper's clock. Two seconds after the sixth try the tip already
    // reads 30, one tick after the countdown's start at 31.
    assertEquals(screen.lock.getString(R.string.lockpattern_retry_in_seconds, 30), info.getText().toString());
    assertFalse(grid.isEnabled());
    // Another 31 s run the countdown out. The confirm tip returns and the grid accepts the saved
    // pattern again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    assertEquals(screen.lock.getString(R.string.lockpattern_confirm_saved_pattern), info.getText().toString());
    draw(grid, PATTERN);
    assertFalse(LockerViewController.getInstance().isShowing());
  }

  /** The saved lock took the user back to settings home; its title goes back to the lock screen. */
  private static void backToLockScreen() {
    // launch brings up the settings home that saving the lock returned to, and the title tap asks
    // for the lock activity.
    tap(launch(SettingMainActivity.class).get().findViewById(R.id.settings_main_title));
    backToLockActivity();
  }

  /** The lock screen is shown again on the running lock activity (single task: no new one). */
  private static void backToLockActivity() {
    // Reads from the application's shadow, so this static helper needs no reference to the test's
    // helper instance.
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
    assertTrue(LockerViewController.getInstance().isShowing());
  }

  /** Taps the view; the screen it starts comes up. */
  private static <T extends Activity> T open(Activity from, int id, Class<T> next) {
    // The click only records the start, so launch then builds the requested activity and returns
    // it.
    tap(from.findViewById(id));
    return launch(next).get();
  }

  /** Settings home, then the security chooser, then the button's screen. */
  private <T extends Activity> T security(int button, Class<T> next) {
    // Starts the lock screen itself before nesting open twice: from home to
    // SettingPassWordActivity, then through the chosen button to next.
    screen.start();
    screen.openSettings();
    return open(open(launch(SettingMainActivity.class).get(), R.id.btn_settings_security, SettingPassWordActivity.class), button, next);
  }

  private void setPattern(int... cells) {
    SettingPatternActivity setup = security(R.id.btn_security_pattern, SettingPatternActivity.class);
    LockPatternView grid = (LockPatternView) setup.findViewById(R.id.set_pattern_view);
    // The pattern is drawn twice, with a right-button tap after each. The first records it and the
    // second confirms it.
    draw(grid, cells);
    tap(setup.findViewById(R.id.tv_right));
    draw(grid, cells);
    tap(setup.findViewById(R.id.tv_right));
    backToLockScreen();
  }

  private void setPin(String pin) {
    SettingPinActivity setup = security(R.id.btn_security_pin, SettingPinActivity.class);
    // Unlike setPattern, no tap follows the confirmation, because the matching entry finishes
    // setup by itself.
    type(setup, pin);
    tap(setup.findViewById(R.id.tv_right));
    type(setup, pin);
    backToLockScreen();
  }

  /** Swipes; the unlock panel slides in over the lock screen. */
  private View unlockPanel() {
    swipe();
    // The panel is the parent of pattern_frame, and an x of 0 means it has slid fully in over the
    // lock screen.
    View panel = (View) screen.lock.findViewById(R.id.pattern_frame).getParent();
    assertEquals(0f, panel.getX(), 0f);
    return panel;
  }

  /** A finger across the lock screen from its left edge to the right; the window is drawn meanwhile. */
  private void swipe() {
    View layer = screen.lock.findViewById(R.id.slidingLayer);
    // Half the layer's height, so the finger runs along the middle of the layer.
    float y = layer.getHeight() / 2f;
    touchInWindow(layer, MotionEvent.ACTION_DOWN, 10, y);
    // Ten moves 16 ms apart, each 8% of the layer width further right, carry the finger 80% of the
    // width. On a layer 320 px wide that is 25.6 px per step, ending at 266 px from a start at 10.
    for (int i = 1; i <= 10; i++) {
      // The main looper is advanced 16 ms before each move, so queued main-thread work, such as
      // drawing, runs between the moves.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      touchInWindow(layer, MotionEvent.ACTION_MOVE, 10 + i * layer.getWidth() * 0.08f, y);
    }
    // UP lands where the last MOVE did, 80% of the width past the start.
    touchInWindow(layer, MotionEvent.ACTION_UP, 10 + layer.getWidth() * 0.8f, y);
    frames(screen.lock);
  }

  /** One stroke through the centres of the given cells (0 top left to 8 bottom right). */
  private static void draw(LockPatternView grid, int... cells) {
    // Each cell is a square one third of the padded width wide. y uses the same side, so the grid
    // is treated as square.
    float side = (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / 3f;
    for (int i = 0; i < cells.length; i++) {
      // Cell n lies in column n % 3 and row n / 3. For cell 7 on a 300 px grid with no padding,
      // side is 100, so the centre is at x 150, y 250.
      float x = grid.getPaddingLeft() + (cells[i] % 3 + 0.5f) * side;
      float y = grid.getPaddingTop() + (cells[i] / 3 + 0.5f) * side;
      // Only the first cell gets DOWN and the rest get MOVE, with UP at the last cell, so the
      // whole pattern is one unbroken stroke.
      touchInWindow(grid, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
      if (i == cells.length - 1) {
        touchInWindow(grid, MotionEvent.ACTION_UP, x, y);
      }
    }
    settle();
  }

  /** Taps the keys of the PIN pad on the screen; '<' is backspace. */
  private static void type(Activity on, String keys) {
    int[] digits = {R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4,
        R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9};
    for (char key : keys.toCharArray()) {
      // Any character other than '<' is taken as a digit, and key - '0' indexes the id table; a
      // non-digit would fall outside the array.
      tap(on.findViewById(key == '<' ? R.id.backspace : digits[key - '0']));
    }
  }
}
