package com.mobile.onelocker.layer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.monitor.music.TransportControlService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Shows the lock screen the way LockService does, in a LockActivity. */
final class LockScreens {

  private static Application boundFor;
  private static final List<ActivityController<LockActivity>> shown = new ArrayList<>();

  private LockScreens() {
  }

  static Activity show() {
    Application app = RuntimeEnvironment.getApplication();
    if (boundFor != app) {
      bindMusicService(app);
      boundFor = app;
    }
    ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class).setup();
    shown.add(lock);
    return lock.get();
  }

  /**
   * Closes the lock screens this test showed, so the process-wide lock screen leaves the window
   * (and its parts unregister) while this test's receivers still exist.
   */
  static void closeAll() {
    for (ActivityController<LockActivity> lock : shown) {
      lock.pause().stop().destroy();
    }
    shown.clear();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The lock screen's music pane binds the music service; Robolectric hands out only binders that
   * are set up front. Done once per test, before a lock screen shows: creating the service runs
   * the main looper.
   */
  private static void bindMusicService(Application app) {
    Intent bind = new Intent("com.mobilelocker.onelocker.BIND_TRANSPORT_CONTROL_SERVICE").setClass(app, TransportControlService.class);
    TransportControlService music = Robolectric.buildService(TransportControlService.class, bind).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransportControlService.class), music.onBind(bind));
  }
}
