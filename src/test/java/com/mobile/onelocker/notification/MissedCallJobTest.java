/*
 * Takes a missed call from the call log through to the lock screen and back. A
 * LockScreenSupport.CallLogProvider is registered under CallLog.AUTHORITY, a system dialer is
 * installed and announced, Phone is chosen, and a new missed call is inserted. The test waits for
 * the latest-notification line to show the number, then swipes the row away in the notification
 * centre. It then waits until the provider holds no call with new=1. The provider is shut down in
 * @After.
 */
package com.mobile.onelocker.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import com.mobile.onelocker.LockScreenSupport;
import com.mobilelocker.onelocker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A missed call in the phone's call log shows on the lock screen as a notification of the phone;
 * dismissing it marks the call as seen. The app watches the call log from the moment its
 * notification manager is built, once per process, so this class gets a sandbox of its own (the
 * extra instrumented package only sets it apart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mobile.onelocker.notification.missedcall")
public class MissedCallJobTest {
  private final LockScreenSupport screen = new LockScreenSupport();
  private LockScreenSupport.CallLogProvider callLog;

  @After
  public void closeLockScreen() {
    screen.stop();
    if (callLog != null) {
      callLog.shutdown();
    }
  }

  @Test
  public void missedCallShowsAndDismissingItMarksItRead() {
    // The provider is registered before the lock screen starts, so the call log already exists
    // when the app begins watching it.
    callLog = Robolectric.setupContentProvider(LockScreenSupport.CallLogProvider.class, CallLog.AUTHORITY);
    screen.start();
    // The phone's dialer is installed; the system tells the app.
    ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
    ActivityInfo info = shadowOf(screen.app.getPackageManager()).addActivityIfNotPresent(dialer);
    info.nonLocalizedLabel = "Phone";
    // FLAG_SYSTEM together with the ACTION_DIAL filter below makes this activity the phone's
    // dialer. Its label Phone is the name chooseApp looks for.
    info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
    shadowOf(screen.app.getPackageManager()).addIntentFilterForActivity(dialer,
        new IntentFilter(Intent.ACTION_DIAL));
    // The PACKAGE_ADDED broadcast with a package: URI tells the app about the dialer. Settle
    // follows so the broadcast is handled before chooseApp runs.
    screen.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.dialer")));
    LockScreenSupport.settle();
    screen.chooseApp("Phone");

    ContentValues call = new ContentValues();
    call.put(CallLog.Calls.NUMBER, "5550100");
    call.put(CallLog.Calls.DATE, System.currentTimeMillis());
    call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
    // NEW=1 is the state newMissedCalls counts, so the dismissal below must bring the count to 0.
    call.put(CallLog.Calls.NEW, 1);
    screen.app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);

    TextView latest = (TextView) screen.lock.findViewById(R.id.latest_app_message);
    // The insert reaches the lock screen through the provider's change, so the test polls with
    // waitFor instead of asserting at once.
    LockScreenSupport.waitFor("missed call shown",
        () -> latest.getText().toString().contains("5550100"));
    assertEquals(View.VISIBLE, screen.lock.findViewById(R.id.latest_notification).getVisibility());
    // The line's text is passed as the assertion message, so a failed prefix check shows what was
    // actually displayed.
    assertTrue(latest.getText().toString(),
        latest.getText().toString().startsWith(screen.app.getString(R.string.missed_call)));

    screen.tapNotificationIcon();
    // Swiping row 0 left by three quarters of the list's width dismisses it. On a list 320 px wide
    // the drag is −240 px.
    screen.swipeRow(screen.centreList(), 0, -screen.centreList().getWidth() * 3 / 4);

    LockScreenSupport.waitFor("call marked read", () -> newMissedCalls() == 0);
    assertTrue(BaseNotificationManager.getInstance().getNotifications().isEmpty());
  }

  private int newMissedCalls() {
    // The selection is passed as a raw string with no arguments. Try-with-resources closes the
    // cursor once it has been counted.
    try (Cursor cursor = screen.app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
        "new=1", null, null)) {
      return cursor.getCount();
    }
  }
}
