/*
 * Exercises the lock screen's notification flow. Apps are installed and chosen through
 * LockScreenSupport and notifications are posted as the system would post them. Results are
 * checked in three places: the latest-notification line on the lock screen, the notification
 * centre's list, and BaseNotificationManager's list. Each test starts the lock screen in @Before
 * and stops it in @After. Dismissals, taps, drags and package broadcasts drive the changes, and a
 * Changes subscriber on the default EventBus records the event codes the manager sends.
 */
package com.mobile.onelocker.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.onelocker.LockScreenSupport;
import com.mobile.onelocker.event.NotificationDataEvent;
import com.mobile.onelocker.widget.NotificationCenterView;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Notifications on the lock screen, from the system posting them to the user handling them.
 * The app keeps process-wide state (the notification manager, the lock screen, the tap guard), so
 * this class gets a sandbox of its own (the extra instrumented package only sets it apart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mobile.onelocker.notification.jobs")
public class NotificationJobsTest {
  private final LockScreenSupport screen = new LockScreenSupport();

  @Before
  public void showLockScreen() {
    screen.start();
  }

  @After
  public void closeLockScreen() {
    screen.stop();
  }

  /** The codes of the manager's changes, as its subscribers get them. */
  public static class Changes {
    /**
     * Holds the type of every NotificationDataEvent received, in arrival order.
     */
    final List<Integer> types = new ArrayList<>();

    /**
     * EventBus finds this handler by its onEvent name and parameter type, so both the name and the
     * public modifier are needed for it to be called.
     */
    public void onEvent(NotificationDataEvent event) {
      types.add(event.type);
    }
  }

  @Test
  public void chosenAppShowsOnLockScreenAndInCentre() {
    // Installed before chooseApp, which picks apps by their label. Apps that are not chosen are
    // ignored, as the next test shows.
    screen.installApp("com.example.chat", "Chat");
    // Its label is styled text.
    ActivityInfo chat = shadowOf(screen.app.getPackageManager())
        .addActivityIfNotPresent(new ComponentName("com.example.chat", "com.example.chat.Main"));
    // Replacing the label with a SpannableString means chooseApp("Chat") has to match styled text,
    // not only a String.
    chat.nonLocalizedLabel = new SpannableString("Chat");
    screen.chooseApp("Chat");

    // The last argument is the content intent; this notification has none.
    screen.post("com.example.chat", 1, "Ann", "Lunch at noon?", null);

    assertEquals(View.VISIBLE, screen.lock.findViewById(R.id.latest_notification).getVisibility());
    String latest = ((TextView) screen.lock.findViewById(R.id.latest_app_message)).getText().toString();
    assertTrue(latest, latest.contains("Lunch at noon?"));

    screen.tapNotificationIcon();
    ListView list = screen.centreList();
    // One post gives one row, and row 0's title is the title given to post.
    assertEquals(1, list.getAdapter().getCount());
    assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
  }

  @Test
  public void appNotChosenDoesNotShow() {
    screen.installApp("com.example.game", "Game");

    screen.post("com.example.game", 1, "Bonus", "Come back!", null);

    assertEquals(View.GONE, screen.lock.findViewById(R.id.latest_notification).getVisibility());
    // A notification from an app that was not chosen is kept neither on screen nor in the
    // manager's list.
    assertTrue(BaseNotificationManager.getInstance().getNotifications().isEmpty());
  }

  @Test
  public void swipeLeftDismissesItAndCancelsItAtTheSource() {
    screen.installApp("com.example.mail", "Mail");
    screen.chooseApp("Mail");
    StatusBarNotification posted = screen.post("com.example.mail", 3, "Bob", "Report", null);
    screen.tapNotificationIcon();

    ListView list = screen.centreList();
    Changes changes = new Changes();
    // The subscriber is registered only around the swipe, so it records just the events that
    // gesture causes.
    EventBus.getDefault().register(changes);
    // A leftward drag of three quarters of the list's width on row 0 is the dismiss gesture. The
    // other dismissal tests use the same distance.
    screen.swipeRow(list, 0, -list.getWidth() * 3 / 4);
    EventBus.getDefault().unregister(changes);

    // Exactly one event with code 2 is expected. A second event or a different code fails the
    // check.
    assertEquals("dismissed by the user", Arrays.asList(2), changes.types);
    assertTrue(BaseNotificationManager.getInstance().getNotifications().isEmpty());
    // activeNotification looks the key up among the system's active notifications. Null means the
    // app cancelled it where it was posted.
    assertNull("cancelled at the source", screen.activeNotification(posted.getKey()));
    assertEquals(View.GONE, screen.lock.findViewById(R.id.latest_notification).getVisibility());
  }

  @Test
  public void dismissalWhileTheSystemHasTheListenerUnboundStillRemovesIt() {
    screen.installApp("com.example.mail", "Mail");
    screen.chooseApp("Mail");
    screen.post("com.example.mail", 4, "Bob", "Later", null);
    // Access stays granted.
    screen.listener.onDestroy();
    screen.tapNotificationIcon();

    ListView list = screen.centreList();
    screen.swipeRow(list, 0, -list.getWidth() * 3 / 4);

    assertTrue(BaseNotificationManager.getInstance().getNotifications().isEmpty());
  }

  @Test
  public void tapInCentreOpensTheContentIntent() {
    screen.installApp("com.example.todo", "Todo");
    screen.chooseApp("Todo");
    Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("todo://item/7"))
        .setPackage("com.example.todo");
    PendingIntent content = PendingIntent.getActivity(screen.app, 0, open, PendingIntent.FLAG_IMMUTABLE);
    screen.post("com.example.todo", 7, "Buy milk", "Today", content);
    screen.tapNotificationIcon();

    // A swipe of zero distance on row 0 counts as a tap.
    screen.swipeRow(screen.centreList(), 0, 0);

    Intent started = shadowOf(screen.app).getNextStartedActivity();
    assertNotNull(started);
    assertEquals(Uri.parse("todo://item/7"), started.getData());
    // Opening the content intent also removes the notification from the manager.
    assertTrue(BaseNotificationManager.getInstance().getNotifications().isEmpty());
  }

  @Test
  public void dragOfTheLatestNotificationOpensTheCentre() {
    screen.installApp("com.example.news", "News");
    screen.chooseApp("News");
    screen.post("com.example.news", 2, "Headline", "Something happened", null);

    View icon = screen.lock.findViewById(R.id.btn_notification_icon);
    // The drag target is three quarters of the window width. On a window 320 px wide, far is 240,
    // so the moves go to 120 and 240 after the DOWN at 10, which reads as a drag rather than a
    // tap.
    int far = screen.lock.getWindow().getDecorView().getWidth() * 3 / 4;
    LockScreenSupport.touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
    LockScreenSupport.touch(icon, MotionEvent.ACTION_MOVE, far / 2, 10);
    LockScreenSupport.touch(icon, MotionEvent.ACTION_MOVE, far, 10);
    LockScreenSupport.touch(icon, MotionEvent.ACTION_UP, far, 10);
    LockScreenSupport.settle();

    assertTrue(LockScreenSupport.topLayer() instanceof NotificationCenterView);
    assertEquals(1, screen.centreList().getAdapter().getCount());
  }

  @Test
  public void removingAndInstallingAPackageUpdatesWhoMayPost() {
    screen.installApp("com.example.notes", "Notes");
    screen.chooseApp("Notes");
    screen.post("com.example.notes", 1, "Note", "Remember", null);

    // Removing the package drops its notification and its right to post, so the second post is
    // refused. Adding it back restores the right, and the third post is kept.
    screen.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
    LockScreenSupport.settle();
    assertTrue("its notification went", BaseNotificationManager.getInstance().getNotifications().isEmpty());
    screen.post("com.example.notes", 2, "Note", "Again", null);
    assertTrue("no longer allowed", BaseNotificationManager.getInstance().getNotifications().isEmpty());

    screen.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
    LockScreenSupport.settle();
    screen.post("com.example.notes", 3, "Note", "Back", null);
    assertEquals(1, BaseNotificationManager.getInstance().getNotifications().size());
  }
}
