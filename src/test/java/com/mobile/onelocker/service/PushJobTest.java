/*
 * Starts StandInServer, creates LockService through Robolectric, and polls the Analytics log tag
 * until the event for the server's push result appears. The server is stopped in @After whether or
 * not the wait succeeded.
 */
package com.mobile.onelocker.service;

import com.mobile.onelocker.LockScreenSupport;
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
    LockScreenSupport.waitFor("push result from the server", () -> logged("push/error/0"));
  }

  private static boolean logged(String event) {
    // Scans every log item under the Analytics tag for an exact message match. False means the
    // event has not been logged yet, so waitFor keeps polling.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
      if (event.equals(item.msg)) {
        return true;
      }
    }
    return false;
  }
}
