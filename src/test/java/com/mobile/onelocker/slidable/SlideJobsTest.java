/*
 * Drives the lock screen in Robolectric by sending touch sequences through its window, then checks
 * what each gesture starts. It covers an icon slid open, a held icon dropped on a hook row, the
 * app grid paged, the camera shortcut with and without a PIN, the smart list reordered by opens,
 * and a long press vibrating. LockScreenSupport installs apps and starts and stops the lock
 * activity; Finger turns drags into down, move and up events; started() pops the next started
 * activity. closeLockScreen stops the screen after each test.
 */
package com.mobile.onelocker.slidable;

import static com.mobile.onelocker.LockScreenSupport.center;
import static com.mobile.onelocker.LockScreenSupport.frames;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.mobile.onelocker.LockScreenSupport;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.monitor.applist.AppMonitor;
import com.mobile.onelocker.service.UpdateStaticticsService;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.widget.SlideImageView;
import com.mobilelocker.onelocker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The lock screen's own jobs: an icon slid open, hook rows run, pages scrolled, the camera
 * shortcut, the smart list's order and the vibration of a held icon. The app's singletons keep the
 * first Application of a process, so each test runs in a process of its own (a sandbox set apart by
 * its instrumentedPackages, which instrument nothing more).
 */
@RunWith(RobolectricTestRunner.class)
public class SlideJobsTest {
  /**
   * The browser package whose history fills the hook rows; its provider is registered at BROWSER +
   * ".provider".
   */
  private static final String BROWSER = "mobi.mgeek.TunnyBrowser";
  private final LockScreenSupport screen = new LockScreenSupport();

  /** A supported browser's history, shared through its own provider. */
  public static class HistoryProvider extends LockScreenSupport.TableProvider {
    public HistoryProvider() {
      super("history", "title TEXT, url TEXT, visits INTEGER, favicon BLOB, touch_icon BLOB");
    }
  }

  /** The phone's messages. */
  public static class SmsProvider extends LockScreenSupport.TableProvider {
    public SmsProvider() {
      super("sms", "thread_id INTEGER, address TEXT, body TEXT, date INTEGER, read INTEGER, type INTEGER");
    }
  }

  @After
  public void closeLockScreen() {
    // Runs after every test, pass or fail.
    screen.stop();
  }

  /**
   * Each instrumentedPackages value only names a separate sandbox, so every test gets a process of
   * its own.
   */
  @Test
  @Config(instrumentedPackages = "process.open")
  public void slidingAnIconRightOpensTheApp() {
    screen.installAndAnnounce("com.example.a", "A");
    screen.installAndAnnounce("com.example.b", "B");
    screen.start();
    // Half the screen width to the right, in four steps, must open B's launcher activity and
    // unlock.
    new Finger(icon("com.example.b")).moveBy(width() / 2f, 0).up();
    assertEquals("com.example.b.Main", started().getComponent().getClassName());
    assertFalse("unlocked", LockerViewController.getInstance().isShowing());
  }

  @Test
  @Config(instrumentedPackages = "process.browser")
  public void droppingTheBrowserOnAHistoryRowOpensThePage() {
    Uri history = Uri.parse("content://" + BROWSER + ".provider/history");
    Robolectric.setupContentProvider(HistoryProvider.class, BROWSER + ".provider");
    insert(history, "title", "News", "url", "http://news.example.com/");
    insert(history, "title", "Mail", "url", "http://mail.example.com/");
    screen.installAndAnnounce("com.example.a", "A");
    screen.installAndAnnounce(BROWSER, "Browser");
    screen.start();
    // Row 1 is the second history row inserted, so the Mail page opens, aimed at the browser
    // package only.
    Intent page = holdAndDropOnRow(BROWSER, 1);
    assertEquals(Intent.ACTION_VIEW, page.getAction());
    assertEquals("http://mail.example.com/", page.getDataString());
    assertEquals(BROWSER, page.getPackage());
  }

  @Test
  @Config(instrumentedPackages = "process.call")
  public void droppingThePhoneOnAMissedCallCallsBack() {
    Robolectric.setupContentProvider(LockScreenSupport.CallLogProvider.class, CallLog.AUTHORITY);
    // A new missed call (MISSED_TYPE, NEW 1) is the row the phone's hook lists.
    insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, "5550100", CallLog.Calls.DATE, 1000L,
        CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE, CallLog.Calls.NEW, 1);
    screen.installAndAnnounce("com.example.a", "A");
    screen.installAndAnnounce("com.example.dialer", "Phone");
    // The dialer handles ACTION_DIAL with the default category, which implicit activity intents
    // need to resolve.
    IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
    dial.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(screen.app.getPackageManager()).addIntentFilterForActivity(
        new ComponentName("com.example.dialer", "com.example.dialer.Main"), dial);
    screen.start();
    // Without the permission to call, the dialer opens with the number.
    Intent callBack = holdAndDropOnRow("com.example.dialer", 0);
    assertEquals(Intent.ACTION_DIAL, callBack.getAction());
    assertEquals("tel:5550100", callBack.getDataString());
  }

  @Test
  @Config(instrumentedPackages = "process.sms")
  public void droppingTheSmsAppOnAConversationAnswersIt() {
    Uri sms = Uri.parse("content://sms");
    Robolectric.setupContentProvider(SmsProvider.class, "sms");
    // Two unread conversations; thread 2 is newer, date 2000 against 1000.
    insert(sms, "thread_id", 1, "address", "5550111", "body", "See you", "date", 1000L, "read", 0, "type", 1);
    insert(sms, "thread_id", 2, "address", "5550122", "body", "Lunch?", "date", 2000L, "read", 0, "type", 1);
    screen.installAndAnnounce("com.example.a", "A");
    screen.installAndAnnounce("com.example.sms", "Messages");
    ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
    screen.start();
    // The newest conversation comes first.
    Intent answer = holdAndDropOnRow("com.example.sms", 1);
    assertEquals(Intent.ACTION_SENDTO, answer.getAction());
    assertEquals("smsto:5550111", answer.getDataString());
    // A tap leaves the rows up; one dragged slowly right past a third of the screen is answered.
    screen.screenOffAndOn();
    // A down and an up with no move is the tap.
    new Finger(icon("com.example.sms")).up();
    LockScreenSupport.settle();
    // Row 0 is now the newest conversation, thread 2.
    View row = ((ViewGroup) screen.lock.findViewById(R.id.hook_content_listView)).getChildAt(0);
    Finger slow = new Finger(row).moveBy(width() / 2f, 0);
    // The 300 ms pause before the last, zero-length move is what makes the drag slow; half the
    // width passes the required third.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    slow.moveBy(0, 0).up();
    frames(screen.lock);
    assertEquals("smsto:5550122", started().getDataString());
  }

  @Test
  @Config(instrumentedPackages = "process.pages")
  public void draggingTheAppsUpShowsTheNextPage() {
    // Eight apps, since the seventh must start below the first page.
    for (int i = 1; i <= 8; i++) {
      screen.installAndAnnounce("com.example.app" + i, "App " + i);
    }
    screen.start();
    View pages = screen.lock.findViewById(R.id.appLayoutContainer);
    // Index 6 is the seventh icon.
    View seventh = ((ViewGroup) screen.lock.findViewById(R.id.appLayout)).getChildAt(6);
    assertTrue("seventh app below the first page", top(seventh) >= top(pages) + pages.getHeight());
    // An upward drag of half the container's height, starting on the first icon, must page rather
    // than open the app.
    new Finger(icon("com.example.app1")).moveBy(0, -pages.getHeight() / 2f).up();
    frames(screen.lock);
    assertEquals("seventh app at the top", top(pages), top(seventh));
    // A drag down beside the apps brings the first page back, and the lock screen stays.
    new Finger(width() * 3 / 4f, center(pages)[1]).moveBy(0, pages.getHeight() / 2f).up();
    frames(screen.lock);
    assertTrue("still locked", LockerViewController.getInstance().isShowing());
    assertEquals("first app at the top", top(pages), top(icon("com.example.app1")));
  }

  @Test
  @Config(instrumentedPackages = "process.camera")
  public void draggingTheCameraShortcutUpOpensTheCamera() {
    screen.start();
    new Finger(screen.lock.findViewById(R.id.shortcut_icon_camera_touch_effective_area))
        .moveBy(0, -height() / 2f).up();
    assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started().getAction());
    // The camera comes to the front, then the home screen takes its place: the lock screen comes
    // back, and the shortcut opens the camera again.
    toFront("com.example.camera", 2000);
    toFront("com.example.home", 1000);
    // The relaunched lock screen carries the reason extra "default".
    assertEquals("default", started().getStringExtra("reason"));
    new Finger(screen.lock.findViewById(R.id.shortcut_icon_camera_touch_effective_area))
        .moveBy(0, -height() / 2f).up();
    assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started().getAction());
  }

  @Test
  @Config(instrumentedPackages = "process.lockedcamera")
  public void withAPinTheCameraOpensOnceThePinIsEntered() {
    WallpaperHelper.savePin("1234");
    screen.start();
    new Finger(screen.lock.findViewById(R.id.shortcut_icon_camera_touch_effective_area))
        .moveBy(0, -height() / 2f).up();
    LockScreenSupport.settle();
    // Nothing starts while the PIN pad waits.
    assertNull("the camera waits for the PIN", shadowOf(screen.app).getNextStartedActivity());
    // The four digits of the saved PIN, tapped in order, start the camera with no confirm button.
    for (int id : new int[] {R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4}) {
      screen.lock.findViewById(id).performClick();
    }
    assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started().getAction());
  }

  @Test
  @Config(instrumentedPackages = "process.smart")
  public void theSmartListPutsTheMostOpenedAppsFirst() {
    screen.installAndAnnounce("com.example.a", "A");
    screen.installAndAnnounce("com.example.b", "B");
    screen.installAndAnnounce("com.example.c", "C");
    screen.start();
    // Before any opens, the apps show in install order.
    assertEquals(Arrays.asList("com.example.a", "com.example.b", "com.example.c"), screen.shownApps());
    // c is opened twice and b once, so the count order is c, b, a.
    open("com.example.c");
    open("com.example.b");
    open("com.example.c");
    assertEquals(Arrays.asList("com.example.c", "com.example.b", "com.example.a"), screen.shownApps());
  }

  @Test
  @Config(instrumentedPackages = "process.vibration")
  public void holdingAnIconVibrates() {
    screen.installAndAnnounce("com.example.a", "A");
    screen.start();
    Vibrator vibrator = (Vibrator) screen.app.getSystemService(Context.VIBRATOR_SERVICE);
    new Finger(icon("com.example.a")).up();
    LockScreenSupport.settle();
    assertEquals("a tap does not vibrate", 0, shadowOf(vibrator).getMilliseconds());
    Finger hold = new Finger(icon("com.example.a"));
    // Held 50 ms past the long-press timeout with no move, which must give a 30 ms vibration.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
    assertEquals(30, shadowOf(vibrator).getMilliseconds());
    // Lifted only after the vibration is read.
    hold.up();
  }

  /**
   * Opens the app by sliding its icon; the system runs the statistics service the app starts, and
   * the screen goes off and on again, which shows the lock screen anew.
   */
  private void open(String packageName) {
    new Finger(icon(packageName)).moveBy(width() / 2f, 0).up();
    // Consumes the launch intent so it is not taken for a later start.
    started();
    // Drains every queued service start and runs only the statistics service; the others are
    // dropped.
    for (Intent service; (service = shadowOf(screen.app).getNextStartedService()) != null; ) {
      if (UpdateStaticticsService.class.getName().equals(service.getComponent().getClassName())) {
        Robolectric.buildService(UpdateStaticticsService.class, service).create().startCommand(0, 1);
      }
    }
    ComponentName app = new ComponentName(packageName, packageName + ".Main");
    // Counted once it heads the app list: the latest is first among equal counts.
    LockScreenSupport.waitFor("launch counted", () -> AppMonitor.getInstance().getAppList().indexOf(app) == 0);
    // Rebuilds the lock screen so the next open and shownApps read the updated order.
    screen.stop();
    screen.start();
  }

  /** An activity of the package came to the front so many ms ago, as usage stats tell; the watcher polls. */
  private void toFront(String packageName, long millisAgo) {
    UsageStatsManager usage = screen.app.getSystemService(UsageStatsManager.class);
    // Records a MOVE_TO_FOREGROUND for the package's .Main class at now minus millisAgo.
    shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
        .setClass(packageName + ".Main").setTimeStamp(System.currentTimeMillis() - millisAgo)
        .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    LockScreenSupport.settle();
  }

  /** Holds the app's icon, drags its large copy onto the given hook row, lets go. */
  private Intent holdAndDropOnRow(String packageName, int row) {
    SlideImageView icon = icon(packageName);
    // The icon's hook items load after start, so the hold waits for at least one.
    LockScreenSupport.waitFor("rows read", () -> !icon.getSlideInfo().getHookItems().isEmpty());
    Finger finger = new Finger(icon);
    LockScreenSupport.settle();
    // The down alone must bring up the hook layout.
    assertEquals("hooks shown", View.VISIBLE, screen.lock.findViewById(R.id.hook_layout).getVisibility());
    View list = screen.lock.findViewById(R.id.hook_content_listView);
    View large = screen.lock.findViewById(R.id.hook_slide_icon);
    View target = ((ViewGroup) list).getChildAt(row);
    // Down (or up) to the row first, then right until the icon sits on it.
    finger.moveBy(0, center(target)[1] - center(large)[1]);
    // Puts the large copy's centre half its width right of the list's x, so its left edge meets
    // the list.
    finger.moveBy(list.getX() + large.getWidth() / 2f - center(large)[0], 0).up();
    Intent started = started();
    assertFalse("unlocked", LockerViewController.getInstance().isShowing());
    // The icon grew about its own centre.
    List<Animation> played = shadowOf(large).getAnimations();
    // The last animation played on the large copy is taken as the growth, sampled at start plus
    // duration.
    Animation grow = played.get(played.size() - 1);
    Transformation end = new Transformation();
    grow.getTransformation(grow.getStartTime() + grow.getDuration(), end);
    float[] middle = {large.getWidth() / 2f, large.getHeight() / 2f};
    float[] mapped = middle.clone();
    end.getMatrix().mapPoints(mapped);
    // The centre must map onto itself within half a pixel, which holds for a scale about the
    // centre but not about a corner.
    assertArrayEquals(middle, mapped, 0.5f);
    return started;
  }

  /** A row of the phone's own provider: column, value, column, value... */
  private void insert(Uri uri, Object... columnsAndValues) {
    ContentValues values = new ContentValues();
    for (int i = 0; i < columnsAndValues.length; i += 2) {
      // Columns and values alternate, so the count must be even; each value is stored as text, for
      // example 1000L becomes "1000".
      values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
    }
    screen.app.getContentResolver().insert(uri, values);
  }

  private Intent started() {
    // Each call pops one started activity and fails if none is queued.
    LockScreenSupport.settle();
    Intent started = shadowOf(screen.app).getNextStartedActivity();
    assertNotNull("an activity started", started);
    return started;
  }

  private SlideImageView icon(String packageName) {
    ViewGroup apps = (ViewGroup) screen.lock.findViewById(R.id.appLayout);
    for (int i = 0; i < apps.getChildCount(); i++) {
      // Every child is cast to SlideImageView; children without slide info are skipped.
      SlideImageView icon = (SlideImageView) apps.getChildAt(i);
      if (icon.getSlideInfo() != null && packageName.equals(icon.getSlideInfo().getPackageName())) {
        return icon;
      }
    }
    throw new AssertionError(packageName + " not on the lock screen");
  }

  private int width() {
    return screen.lock.getWindow().getDecorView().getWidth();
  }

  private int height() {
    return screen.lock.getWindow().getDecorView().getHeight();
  }

  private static int top(View view) {
    // Top edge from the centre minus half the height, truncated to int.
    return (int) center(view)[1] - view.getHeight() / 2;
  }

  /** A finger put down on a view's centre; its events go through the window, 20 ms apart. */
  private final class Finger {
    /**
     * Events go to the decor view, so the window's whole touch dispatch runs.
     */
    private final View root = screen.lock.getWindow().getDecorView();
    /**
     * All events of one gesture share this down time.
     */
    private final long down = SystemClock.uptimeMillis();
    private float x;
    private float y;

    Finger(View view) {
      this(center(view)[0], center(view)[1]);
    }

    Finger(float x, float y) {
      this.x = x;
      this.y = y;
      // Sends ACTION_DOWN at once, so a new Finger is already pressed.
      send(MotionEvent.ACTION_DOWN);
    }

    Finger moveBy(float dx, float dy) {
      float x0 = x;
      float y0 = y;
      // Four equal steps: dx 400 gives x0 plus 100, 200, 300 and 400, ending exactly on target.
      for (int i = 1; i <= 4; i++) {
        x = x0 + dx * i / 4;
        y = y0 + dy * i / 4;
        send(MotionEvent.ACTION_MOVE);
      }
      return this;
    }

    void up() {
      send(MotionEvent.ACTION_UP);
    }

    private void send(int action) {
      MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
      root.dispatchTouchEvent(event);
      event.recycle();
      // Runs 20 ms of main-looper work after each event, which also spaces event times 20 ms
      // apart.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }
}
