/*
 * Stands in for the system around the app in Robolectric tests: it grants settings, creates
 * services, registers binders, installs apps, delivers broadcasts and synthesises touches and
 * drags. A test builds one instance, calls start() before any helper that uses lock or listener,
 * and calls stop() in its teardown. The static helpers advance the main looper's clock through
 * settle, waitFor and frames, so that posted work, animations and replies from background threads
 * run before assertions. Between tests, stopRequests and resetSingletons clear process-wide state
 * that outlives the per-test application. TableProvider backs content providers with in-memory
 * SQLite tables.
 */
package com.mobile.onelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.monitor.music.TransportControlService;
import com.mobile.onelocker.notification.BaseNotificationManager;
import com.mobile.onelocker.notification.apps.AppInfo;
import com.mobile.onelocker.receiver.PackageReceiver;
import com.mobile.onelocker.service.LockService;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobile.onelocker.widget.SlideImageView;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the job tests share: the host's side (the services the system creates and binds, installed
 * apps, taps and drags, the main looper and background work) and the lock screen as the user
 * reaches it.
 */
public final class LockScreenSupport {
  /**
   * Action of the intent passed to the listener service's onBind in bindMusicService.
   */
  private static final String BIND_TRANSPORT_CONTROL = "com.mobilelocker.onelocker.BIND_TRANSPORT_CONTROL_SERVICE";

  /** Days the clock has been moved on, see {@link #start()}. */
  private static int clockDays;

  /**
   * Read at construction, so a support object belongs to the test instance that creates it; JUnit
   * makes a new instance for each test.
   */
  public final Application app = RuntimeEnvironment.getApplication();
  /**
   * Null until start(); post and activeNotification dereference it.
   */
  public TransportControlService listener;
  /**
   * Null until start(); every helper that looks up lock-screen views reads it.
   */
  public Activity lock;
  /**
   * Null until start(); stop() checks for that, but screenOffAndOn uses it directly and needs
   * start() first.
   */
  private ActivityController<LockActivity> lockController;
  private ServiceController<LockService> lockService;

  /**
   * The user has turned the locker on and granted notification access; the system creates the
   * app's lock service and the listener service, and hands the latter to whoever binds it (the lock
   * screen's music controls); then the lock screen is shown.
   */
  public Activity start() {
    // The app keeps the time of the last accepted tap for the process, and one process runs all
    // tests of a class while the clock restarts for each: move the clock past every earlier start.
    ShadowSystemClock.advanceBy(Duration.ofDays(++clockDays));
    // Set before anything is created, so the setting is already on whenever the services and the
    // activity read it.
    LockerSettings.setLockerEnabled(true);
    // The secure setting enabled_notification_listeners lists the flattened components that hold
    // notification access; writing only this listener's name grants access to it alone.
    Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
        new ComponentName(app, TransportControlService.class).flattenToString());
    // Registered before the activity is set up, because any bind made during setup can only
    // receive a binder that already exists.
    listener = bindMusicService(app);
    // The app starts its lock service when it starts; the system creates it.
    lockService = Robolectric.buildService(LockService.class).create();
    // Whatever an earlier test left in the process-wide manager goes.
    BaseNotificationManager.getInstance().clearNotifications();
    // setup() runs the activity through create, start, resume and becoming visible; settle then
    // runs what those steps posted.
    lockController = Robolectric.buildActivity(LockActivity.class).setup();
    lock = lockController.get();
    settle();
    return lock;
  }

  /**
   * The system creates the listener service and hands it to whoever binds it (the lock screen's
   * music controls); Robolectric hands out only binders that are set up front.
   */
  public static TransportControlService bindMusicService(Application app) {
    // create() runs the service's onCreate; onBind is then called directly to obtain the binder
    // the system would hand to clients.
    TransportControlService service = Robolectric.buildService(TransportControlService.class).create().get();
    // From now on, bindService for this component delivers this binder, and the binding client
    // talks to the very service instance returned here.
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, TransportControlService.class), service.onBind(new Intent(BIND_TRANSPORT_CONTROL)));
    return service;
  }

  /**
   * The lock screen's activity goes, which takes the lock screen off it and lets its parts
   * unregister while this test's receivers and bindings still exist (the next test reuses the
   * process-wide lock screen).
   */
  public void stop() {
    // Null when the test never called start(), so the teardown of such a test does nothing here.
    if (lockController != null) {
      // The lifecycle is unwound in order; settle runs what the teardown posted while this test's
      // application still exists.
      lockController.pause().stop().destroy();
      settle();
    }
    if (lockService != null) {
      lockService.destroy();
    }
  }

  /**
   * After an unlock the lock activity went to the back; the screen goes off and on, and the lock
   * service brings it to the front again with the lock screen.
   */
  public void screenOffAndOn() {
    // Puts the activity in the background, as after an unlock; the same controller is reused later
    // rather than a new activity being built.
    lockController.pause().stop();
    // Cleared so that the next started activity can only be one caused by the screen-off
    // broadcast.
    shadowOf(app).clearNextStartedActivities();
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    settle();
    Intent again = shadowOf(app).getNextStartedActivity();
    assertEquals(LockActivity.class.getName(), again.getComponent().getClassName());
    // newIntent hands the started intent to the existing activity, as the system does for an
    // activity already running, before it comes back to the front.
    lockController.newIntent(again).start().resume();
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    settle();
    assertTrue(LockerViewController.getInstance().isShowing());
  }

  /** Gear, then the popup's settings button (with a lock set, the unlock panel comes first). */
  public void openSettings() {
    openPopup(R.id.settings);
  }

  /** Gear, then one of the popup's buttons. */
  public void openPopup(int button) {
    // The settle between the clicks runs what the gear posted, so the popup's button can be found
    // by the second lookup.
    lock.findViewById(R.id.setting_icon).performClick();
    settle();
    lock.findViewById(button).performClick();
    settle();
  }

  /** The next activity the app started comes up, as the system brings it up. */
  public static <T extends Activity> ActivityController<T> launch(Class<T> activity) {
    // Each call takes the oldest started activity off the queue; the controller is built with that
    // intent so its extras reach the activity.
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(activity.getName(), started.getComponent().getClassName());
    ActivityController<T> controller = Robolectric.buildActivity(activity, started).setup();
    settle();
    return controller;
  }

  /** An installed app with a launcher activity. */
  public void installApp(String packageName, String label) {
    // For example, "com.example.app01" gets the component "com.example.app01.Main".
    ComponentName main = new ComponentName(packageName, packageName + ".Main");
    // Returns the activity already registered if there is one, so installing the same package
    // again only updates its labels.
    ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
    // The label is set on both the activity and its application, so code reading either one finds
    // it.
    info.nonLocalizedLabel = label;
    info.applicationInfo.nonLocalizedLabel = label;
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    // MAIN with LAUNCHER is the filter that queries for launchable apps match, so the app appears
    // among them.
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
  }

  /**
   * An installed app, announced to the app's package receiver as the system does (Robolectric's
   * copy of the receiver's filter lacks its data scheme, so the broadcast is handed over here).
   */
  public void installAndAnnounce(String packageName, String label) {
    installApp(packageName, label);
    // The intent carries the "package:<name>" data that package broadcasts use; onReceive is
    // called directly and synchronously.
    new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
  }

  /** The packages of the apps the lock screen shows, top to bottom (empty slots left out). */
  public List<String> shownApps() {
    List<String> packages = new ArrayList<>();
    // Every child of appLayout must be a SlideImageView, or the cast fails.
    ViewGroup apps = (ViewGroup) lock.findViewById(R.id.appLayout);
    for (int i = 0; i < apps.getChildCount(); i++) {
      SlideItem item = ((SlideImageView) apps.getChildAt(i)).getSlideInfo();
      // A slot without slide info counts as empty, so the list can be shorter than the number of
      // children.
      if (item != null) {
        packages.add(item.getPackageName());
      }
    }
    return packages;
  }

  /**
   * Gear, then the popup's notification button, then the app's row in the notification settings
   * unless it is checked already; back closes the settings.
   */
  public void chooseApp(String label) {
    // Runs whatever is still pending before the gear is tapped.
    settle();
    openPopup(R.id.notification);
    ListView apps = (ListView) lock.findViewById(R.id.app_listview);
    // The adapter is set only after the list loads in the background, so the main looper is driven
    // until it appears.
    waitFor("app list loaded", () -> apps.getAdapter() != null);
    ListAdapter adapter = apps.getAdapter();
    boolean found = false;
    // The loop does not stop at the first match: every row with the label is handled, and one
    // match is enough for the assertion.
    for (int i = 0; i < adapter.getCount(); i++) {
      // This local variable hides the app field inside the loop.
      AppInfo app = (AppInfo) adapter.getItem(i);
      if (label.equals(app.getLabel())) {
        // Apps on the default list come checked.
        if (!app.isChecked()) {
          // A fresh row view is built for the click, so the row does not have to be visible in the
          // list.
          apps.performItemClick(adapter.getView(i, null, apps), i, adapter.getItemId(i));
        }
        found = true;
      }
    }
    assertTrue(label + " listed", found);
    // Only a key-down is sent, and it goes to the top layer of the lock screen rather than to the
    // activity.
    topLayer().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    settle();
  }

  /** The system posts a notification of the app to the listener. */
  public StatusBarNotification post(String packageName, int id, String title, String text,
      PendingIntent contentIntent) {
    // The two-argument builder takes a channel id; the small icon is set because a notification is
    // expected to have one.
    Notification notification = new Notification.Builder(app, "default")
        .setSmallIcon(android.R.drawable.sym_def_app_icon)
        .setContentTitle(title)
        .setContentText(text)
        .setContentIntent(contentIntent)
        .build();
    // The shadow keeps the notification among the listener's active ones and returns its key,
    // which is then used to fetch the StatusBarNotification it built.
    String key = shadowOf(listener).addActiveNotification(packageName, id, notification);
    StatusBarNotification posted = activeNotification(key);
    // The callback is invoked directly, as the system does when a notification is posted.
    listener.onNotificationPosted(posted);
    settle();
    return posted;
  }

  /**
   * Linear search of the listener's active notifications by key; returns null when none matches,
   * for example after the notification was removed.
   */
  public StatusBarNotification activeNotification(String key) {
    for (StatusBarNotification sbn : listener.getActiveNotifications()) {
      if (sbn.getKey().equals(key)) {
        return sbn;
      }
    }
    return null;
  }

  /** Taps the notification icon of the lock screen. */
  public void tapNotificationIcon() {
    View icon = lock.findViewById(R.id.btn_notification_icon);
    // Coordinates are in the icon's own space, and the events go to the icon directly, so its
    // parents never see them.
    touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
    touch(icon, MotionEvent.ACTION_UP, 10, 10);
    settle();
  }

  /** The list of the notification centre, laid out. */
  public ListView centreList() {
    ListView list = (ListView) lock.findViewById(R.id.notification_list);
    assertNotNull("notification centre shown", list);
    // Done once rows exist or the adapter is empty, so an empty centre does not time out.
    waitFor("centre rows laid out", () -> list.getChildCount() > 0 || list.getAdapter().isEmpty());
    return list;
  }

  /** A finger on the row: down, moved by dx (0 for a tap), up; then the animations run. */
  public void swipeRow(ListView list, int position, int dx) {
    // A ListView's children are only its visible rows, so the child index is the position minus
    // the first visible one; position 5 with row 3 first is child 2.
    View row = list.getChildAt(position - list.getFirstVisiblePosition());
    int[] at = new int[2];
    list.getLocationOnScreen(at);
    float x = at[0] + list.getWidth() / 2f;
    // x is the middle of the list and y the middle of the row, both in screen coordinates; for
    // example, a list at (0, 100) and a row with top 40 and height 60 give y = 170.
    float y = at[1] + row.getTop() + row.getHeight() / 2f;
    // Every event of the gesture shares this down time, which marks them as one gesture.
    long down = SystemClock.uptimeMillis();
    listEvent(list, down, MotionEvent.ACTION_DOWN, x, y, at);
    if (dx != 0) {
      // The move arrives in two steps; for dx = 200 the finger goes to x + 100 and then to x +
      // 200.
      listEvent(list, down, MotionEvent.ACTION_MOVE, x + dx / 2f, y, at);
      listEvent(list, down, MotionEvent.ACTION_MOVE, x + dx, y, at);
    }
    // For a tap, dx is 0 and the finger lifts where it went down.
    listEvent(list, down, MotionEvent.ACTION_UP, x + dx, y, at);
    settle();
  }

  /** Raw coordinates on the screen, local ones in the list, as the system delivers them. */
  private static void listEvent(ListView list, long down, int action, float x, float y, int[] at) {
    MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    // Offsetting by the list's screen position makes the local point relative to the list; (240,
    // 400) on the screen with the list at (0, 100) becomes (240, 300).
    event.offsetLocation(-at[0], -at[1]);
    list.dispatchTouchEvent(event);
    event.recycle();
    // Idling advances the clock, so each event has a later event time than the one before and the
    // gesture lasts a measurable time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }

  public static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // Down time and event time are equal, and x and y are taken in the view's own coordinates.
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  /** A touch at (x, y) in the view, delivered to its window as the system does. */
  public static void touchInWindow(View view, int action, float x, float y) {
    int[] at = new int[2];
    // For example, a view at (30, 200) in its window and a point (10, 10) inside it send (40, 210)
    // to the root, so parents get the chance to intercept as they would for a real touch.
    view.getLocationInWindow(at);
    touch(view.getRootView(), action, at[0] + x, at[1] + y);
  }

  /** A tap on the middle of the view, through its window; then what it started runs. */
  public static void tap(View view) {
    touchInWindow(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
    touchInWindow(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    settle();
  }

  /** The view of the top layer of the lock screen. */
  public static View topLayer() {
    // The locker layout's first child holds the layers; the last child draws on top.
    ViewGroup layers = (ViewGroup) LockerViewController.getInstance().getLockerLayout().getChildAt(0);
    return layers.getChildAt(layers.getChildCount() - 1);
  }

  /** The system draws the window frame by frame for a second (scrolls and view animations run). */
  public static void frames(Activity activity) {
    View root = activity.getWindow().getDecorView();
    // The decor view must already be laid out, because createBitmap rejects a zero width or
    // height.
    Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
    // Sixty frames of 16 ms come to 960 ms of looper time, and each frame is drawn, so work that
    // runs during drawing gets to advance.
    for (int i = 0; i < 60; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      root.draw(canvas);
    }
  }

  /** The view's centre on the screen. */
  public static float[] center(View view) {
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    // For example, a 40 by 20 view at (100, 50) gives {120, 60}.
    return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
  }

  /** Runs what is due, animations and taps more than the tap guard's 500 ms apart included. */
  public static void settle() {
    // idleFor runs due tasks while moving the shadowed clock forward a full second, so SystemClock
    // times move as well.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /**
   * Runs the main looper, 50 ms of its clock at a time, while background work (loaders, queries,
   * the stand-in server's answers) finishes on its own threads and posts back; fails after 20 s.
   */
  public static void waitFor(String what, BooleanSupplier done) {
    // The deadline uses wall time, because the background threads it waits for run in real time
    // whatever the looper clock does.
    long end = System.currentTimeMillis() + 20000;
    while (true) {
      // idle() runs what is due without moving the clock, so a result that was just posted is seen
      // before any waiting.
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        fail("timed out: " + what);
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        // An interrupt turns into a test failure rather than being swallowed.
        throw new AssertionError(e);
      }
      // Moves the looper clock on, so delayed posts fall due; each pass adds 50 ms of looper time,
      // apart from any real time that passes.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  /**
   * The app's process ends with the test: its request queue stops, and the requests its threads
   * are on finish now. Else a reply parsed later (the wallpaper list request stores the list as it
   * parses) lands in the next test's app, at which the process-wide AppContext points by then.
   */
  public static void stopRequests() throws ReflectiveOperationException, InterruptedException {
    RequestQueue queue = LockerApplication.getRequestQueue();
    queue.stop();
    // These are private fields of Volley's RequestQueue; if either is missing,
    // NoSuchFieldException reaches the caller.
    Field dispatchers = RequestQueue.class.getDeclaredField("mDispatchers");
    Field cacheDispatcher = RequestQueue.class.getDeclaredField("mCacheDispatcher");
    dispatchers.setAccessible(true);
    cacheDispatcher.setAccessible(true);
    // The dispatcher array is copied into a list so the cache dispatcher thread can be added and
    // joined the same way.
    List<Thread> threads = new ArrayList<>(Arrays.asList((Thread[]) dispatchers.get(queue)));
    threads.add((Thread) cacheDispatcher.get(queue));
    for (Thread thread : threads) {
      // A thread busy with a request can lose the stop's interrupt there: stop again till it ends.
      for (int i = 0; i < 400 && thread.isAlive(); i++) {
        // At most 400 rounds of a 50 ms join, so each thread is waited on for about 20 s before
        // the assertion below fails.
        queue.stop();
        thread.join(50);
      }
      assertFalse("request thread ended", thread.isAlive());
    }
  }

  /** One of the phone's providers (call log, messages) over a table in memory. */
  public abstract static class TableProvider extends ContentProvider {
    /**
     * Name of the single table; every URI the provider receives is served from it.
     */
    private final String table;
    /**
     * Column definitions in SQL, inserted into CREATE TABLE exactly as given after an _id primary
     * key.
     */
    private final String columns;
    private SQLiteDatabase db;

    protected TableProvider(String table, String columns) {
      this.table = table;
      this.columns = columns;
    }

    @Override
    public boolean onCreate() {
      // A null path gives an in-memory database: each provider instance has its own, and its rows
      // last only until shutdown.
      db = SQLiteDatabase.create(null);
      // For CallLogProvider this runs "CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT,
      // name TEXT, date INTEGER, type INTEGER, new INTEGER)".
      db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, " + columns + ")");
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // The URI is ignored, and there is no grouping or having clause.
      return db.query(table, projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      // SQLiteDatabase.insert returns -1 when the row cannot be inserted, so the returned URI then
      // ends in -1.
      long id = db.insert(table, null, values);
      // Observers registered on the URI are told of the insert.
      getContext().getContentResolver().notifyChange(uri, null);
      return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      // Returns the number of rows changed and notifies observers of the URI.
      int count = db.update(table, values, selection, args);
      getContext().getContentResolver().notifyChange(uri, null);
      return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return db.delete(table, selection, args);
    }

    @Override
    public String getType(Uri uri) {
      // No MIME type is reported for any URI.
      return null;
    }

    @Override
    public void shutdown() {
      db.close();
    }
  }

  /** The phone's call log. */
  public static class CallLogProvider extends TableProvider {
    public CallLogProvider() {
      super("calls", "number TEXT, name TEXT, date INTEGER, type INTEGER, new INTEGER");
    }
  }

  /**
   * Forgets the given classes' singletons (their static "instance") and the default event bus:
   * they outlive Robolectric's per-test application, so a test starts fresh.
   */
  public static void resetSingletons(Class<?>... classes) throws ReflectiveOperationException {
    // Each class must declare a static field named "instance"; otherwise NoSuchFieldException is
    // thrown before later classes are reached.
    for (Class<?> c : classes) {
      Field instance = c.getDeclaredField("instance");
      instance.setAccessible(true);
      // For a static field the target object is null, and setting it to null drops the singleton.
      instance.set(null, null);
    }
    // Once greenrobot EventBus's static default is cleared, the next getDefault() creates a new
    // bus with no earlier subscribers.
    Field bus = EventBus.class.getDeclaredField("defaultInstance");
    bus.setAccessible(true);
    bus.set(null, null);
  }
}
