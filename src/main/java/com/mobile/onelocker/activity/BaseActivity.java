/*
 * Base activity that logs each lifecycle step through TrackLogger under the subclass's simple
 * name. It reports creation and destruction to ActivityTracker, so the tracker sees an activity
 * from onCreate until onDestroy. Subclasses also get updateWindowFlags, which sets or clears
 * full-screen mode from the status-bar setting.
 */
package com.mobile.onelocker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.dolphin.app.track.log.TrackLogger;
import com.mobile.onelocker.manager.ActivityTracker;
import com.mobile.onelocker.manager.LockerSettings;

public abstract class BaseActivity extends Activity {

  /**
   * Taken from the runtime class at construction, so a LockActivity logs as "LockActivity".
   */
  private final String tag = getClass().getSimpleName();

  public final void updateWindowFlags() {
    if (LockerSettings.needHideStatusBar()) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityTracker.onActivityStarted(this);
    TrackLogger.log(tag, "onCreate");
  }

  @Override
  protected void onPause() {
    TrackLogger.log(tag, "onPause");
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    TrackLogger.log(tag, "onResume");
  }

  @Override
  protected void onStop() {
    TrackLogger.log(tag, "onStop");
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    TrackLogger.log(tag, "onDestroy");
    ActivityTracker.onActivityStopped(this);
    super.onDestroy();
  }
}
