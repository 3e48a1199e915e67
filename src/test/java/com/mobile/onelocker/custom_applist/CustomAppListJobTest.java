/*
 * Drives the custom app list end to end through LockScreenSupport. Thirteen apps are installed and
 * the lock screen starts. The list is opened from the gear and its two-page guide tapped through,
 * then apps are dragged with synthesised long presses and window drag events. After Done, the test
 * checks the list saved in CustomAppDB and the one the lock screen shows. It also checks how
 * package updates and removals affect the saved list, and that the list leaves the event bus once
 * the lock screen is hidden.
 */
package com.mobile.onelocker.custom_applist;

import static com.mobile.onelocker.LockScreenSupport.center;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewRootImpl;

import com.mobile.onelocker.LockScreenSupport;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.receiver.PackageReceiver;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The custom app list, opened from the lock screen's gear: apps are dragged into the list, out of
 * it and within it, Done saves the list and the lock screen follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAppListJobTest {
  private final LockScreenSupport screen = new LockScreenSupport();

  @After
  public void closeLockScreen() {
    screen.stop();
  }

  @Test
  public void draggedListIsSavedByDoneAndShownOnTheLockScreen() {
    // Installs com.example.app01 through com.example.app13, each announced to the package
    // receiver.
    for (int i = 1; i <= 13; i++) {
      screen.installAndAnnounce(app(i), "App " + i);
    }
    screen.start();
    // The smart list shows twelve apps; the thirteenth waits among those to add.
    assertEquals(apps(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), screen.shownApps());
    screen.openPopup(R.id.custom);
    // The first time, a guide of two pages comes first; a tap turns each.
    for (int page = 0; page < 2; page++) {
      LockScreenSupport.tap(LockScreenSupport.topLayer());
    }
    // After the two guide pages, the top layer must be the list, or the cast fails.
    CustomAppListView list = (CustomAppListView) LockScreenSupport.topLayer();
    BaseDragSortGridView shown = list.getShowGridView();
    BaseDragSortGridView more = list.getPickGridView();

    // Starting from shown 1..12 with 13 waiting: 13 onto the first slot gives 13,1,2,...,12;
    // dragging slot 1 (app 1) out gives 13,2,...,12; slot 4 (app 5) onto slot 0 gives
    // 5,13,2,3,4,6,...,12.
    drag(more.getChildAt(0), shown.getChildAt(0));
    drag(shown.getChildAt(1), more);
    drag(shown.getChildAt(4), shown.getChildAt(0));
    list.findViewById(R.id.custom_done).performClick();
    LockScreenSupport.settle();
    List<String> expected = apps(5, 13, 2, 3, 4, 6, 7, 8, 9, 10, 11, 12);
    assertEquals(expected, savedApps());
    // The lock screen reloads the saved list on the query thread.
    LockScreenSupport.waitFor("the saved list on the lock screen", () -> expected.equals(screen.shownApps()));

    // An update of an app on it (removed as replaced, then added) keeps its place.
    announce(new Intent(Intent.ACTION_PACKAGE_REMOVED).putExtra(Intent.EXTRA_REPLACING, true), app(5));
    announce(new Intent(Intent.ACTION_PACKAGE_ADDED).putExtra(Intent.EXTRA_REPLACING, true), app(5));
    assertEquals(expected, savedApps());
    // An app removed while no receiver of the app ran keeps its row; the rows after it still load.
    shadowOf(screen.app.getPackageManager()).removePackage(app(13));
    assertEquals(apps(5, 2, 3, 4, 6, 7, 8, 9, 10, 11, 12), savedApps());
    // Once the lock screen leaves the window, the closed list and the page scroller around its
    // grid are off the bus.
    LockerViewController.getInstance().hide();
    LockScreenSupport.settle();
    assertFalse(EventBus.getDefault().isRegistered(list));
    assertFalse(EventBus.getDefault().isRegistered(shown.getParent()));
  }

  /**
   * Each entry from loadAppList is cast to ComponentName, and only its package name is kept.
   */
  private static List<String> savedApps() {
    List<String> saved = new ArrayList<>();
    for (Object app : CustomAppDB.loadAppList()) {
      saved.add(((ComponentName) app).getPackageName());
    }
    return saved;
  }

  private void announce(Intent intent, String packageName) {
    // setData puts the package on the intent in the "package:<name>" form; onReceive runs
    // directly.
    new PackageReceiver().onReceive(screen.app, intent.setData(Uri.parse("package:" + packageName)));
  }

  private static String app(int i) {
    // %02d pads to two digits, so 5 gives "com.example.app05".
    return String.format("com.example.app%02d", i);
  }

  private static List<String> apps(int... numbers) {
    List<String> packages = new ArrayList<>();
    for (int i : numbers) {
      packages.add(app(i));
    }
    return packages;
  }

  /**
   * A long press on the item starts the app's drag; the system then takes the finger over (the
   * touch is cancelled) and reports the drag to the window: started, the pointer slowly on its way
   * to the other view's centre, the drop, the end.
   */
  private void drag(View from, View to) {
    View root = screen.lock.getWindow().getDecorView();
    // Drag events go through the window's ViewRootImpl, which passes them to the views under the
    // point.
    ViewRootImpl window = root.getViewRootImpl();
    float[] a = center(from);
    float[] b = center(to);
    long down = SystemClock.uptimeMillis();
    touch(root, down, MotionEvent.ACTION_DOWN, a);
    // Idling for twice the long-press timeout lets the pending long-press check fire while the
    // finger is still down.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
    // A plain-text description with an empty label.
    ClipDescription text = new ClipDescription("", new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN});
    // As on a device, the drag starts before the finger's gesture is cancelled.
    dragEvent(window, DragEvent.ACTION_DRAG_STARTED, a, text);
    touch(root, down, MotionEvent.ACTION_CANCEL, a);
    for (int i = 1; i <= 6; i++) {
      // Six equal steps end exactly on the target centre; from (0, 0) to (60, 120) they are (10,
      // 20), (20, 40), up to (60, 120).
      float[] at = {a[0] + (b[0] - a[0]) * i / 6, a[1] + (b[1] - a[1]) * i / 6};
      dragEvent(window, DragEvent.ACTION_DRAG_LOCATION, at, text);
    }
    dragEvent(window, DragEvent.ACTION_DROP, b, text);
    dragEvent(window, DragEvent.ACTION_DRAG_ENDED, b, text);
  }

  /** The window adds the drag's local state, as it does for a drag of its own. */
  private static void dragEvent(ViewRootImpl window, int action, float[] at, ClipDescription text) {
    // The result flag is true only for the drop event itself.
    window.dispatchDragEvent(DragEvent.obtain(action, at[0], at[1], 0, 0, 0, null, text, null, null,
        null, action == DragEvent.ACTION_DROP));
    // 300 ms of looper time after each event lets delayed work and animations finish before the
    // next step.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
  }

  private static void touch(View root, long down, int action, float[] at) {
    // The CANCEL reuses the DOWN's down time, so it ends that same gesture.
    MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
    root.dispatchTouchEvent(event);
    event.recycle();
  }
}
