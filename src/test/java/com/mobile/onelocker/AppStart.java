/*
 * Drives the app's start flow under Robolectric with native graphics, on a 360 by 640 dp xhdpi
 * screen. The lock service is started by hand from the intent the application queued, and
 * LockScreenSupport installs apps and binds the music service. Activities then move through
 * explicit lifecycle calls on their ActivityControllers. After each step the main looper is idled,
 * so posted work and broadcasts finish before a screenshot. The test depends on call order: the
 * service must exist before the guide opens, and the lock activity must be paused and stopped
 * before screen off.
 */
package com.mobile.onelocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mobile.onelocker.activity.InstructionActivity;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.service.LockService;
import com.mobile.server.StandInServer;
import com.mobilelocker.onelocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The app's start (README: mvn -q test -Dtest=AppStart), with Robolectric as its host: the
 * application comes from the manifest, the launcher opens the guide, its start button opens the
 * lock screen, and the screen goes off and on. Each screen is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void start() throws IOException {
    // StandInServer starts before any app code runs and is stopped in finally, so it does not
    // outlive a failing step.
    StandInServer.start();
    try {
      // The device's apps.
      LockScreenSupport device = new LockScreenSupport();
      for (String name : new String[] {"Mail", "Maps", "Music", "Notes", "Photos", "Clock"}) {
        device.installApp("com.example." + name.toLowerCase(), name);
      }
      // The application asked for its lock service; the system creates it.
      Intent service = shadowOf(app).getNextStartedService();
      Robolectric.buildService(LockService.class, service).create().startCommand(0, 1);
      LockScreenSupport.bindMusicService(app);

      Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      ActivityController<InstructionActivity> guide =
          Robolectric.buildActivity(InstructionActivity.class, launcher).setup();
      save(guide.get(), "1-guide");
      ((ViewPager) guide.get().findViewById(R.id.instruction_viewpager)).setCurrentItem(3, false);
      save(guide.get(), "2-guide-last-page");
      // performClick runs the start button's handler at once; the lock activity is then built with
      // LockScreenSupport.launch.
      guide.get().findViewById(R.id.start_button).performClick();

      ActivityController<LockActivity> lock = LockScreenSupport.launch(LockActivity.class);
      save(lock.get(), "3-lock-screen");

      // Unlocked, then the screen goes off: the lock service brings the lock screen back.
      LockerViewController.getInstance().hide();
      // Pause and stop take the activity out of the foreground before the screen-off broadcast.
      lock.pause().stop();
      app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
      // Idling lets the broadcast reach its receivers and their posted work run.
      idle();
      // This takes the activity intent queued by the screen-off handling, which is then
      // redelivered to the existing lock activity instead of building a new one.
      Intent again = shadowOf(app).getNextStartedActivity();
      lock.newIntent(again).start().resume();
      app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
      idle();
      save(lock.get(), "4-lock-screen-after-screen-off");
      // The state is printed, not asserted, so the test passes whether or not the lock screen
      // shows.
      System.out.println("lock screen showing: " + LockerViewController.getInstance().isShowing());
    } finally {
      StandInServer.stop();
    }
  }

  private static void idle() {
    // Advances the main looper's clock by two seconds and runs every task due by then, such as
    // delayed posts and animations.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  private static void save(Activity activity, String name) throws IOException {
    idle();
    View root = activity.getWindow().getDecorView();
    // The bitmap takes the laid-out decor view's size; a zero width or height would make
    // createBitmap throw, so layout must have run first.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File file = new File("target/screens/" + name + ".png");
    // Creates target/screens on first use, relative to the test run's working directory.
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality argument 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("saved " + file);
  }
}
