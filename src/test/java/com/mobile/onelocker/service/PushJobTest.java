package com.mobile.onelocker.service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mobile.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The lock service's start runs a push check; the server's answer reaches the app's listener. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

  @After
  public void stopServer() {
    StandInServer.stop();
  }

  @Test
  public void serviceStartChecksPushWithTheServer() throws Exception {
    StandInServer.start();
    Robolectric.buildService(LockService.class).create();

    // PushResultLogger reports the server's result code (0) as an analytics event.
    long end = System.currentTimeMillis() + 10000;
    while (!logged("push/error/0")) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("no push result from the server");
      }
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  private static boolean logged(String event) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
      if (event.equals(item.msg)) {
        return true;
      }
    }
    return false;
  }
}
