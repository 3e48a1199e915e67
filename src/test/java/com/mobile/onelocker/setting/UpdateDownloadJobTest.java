/*
 * Drives the whole self-update path in a Robolectric sandbox. The test server offers a version one
 * above the installed one, and building the settings home makes it check and start
 * ClientUpdateService. The test runs that service itself, then waits for the ACTION_VIEW intent
 * that opens the package installer. Each test compares the file handed over with the offer's MD5
 * hashes and the expected APK bytes: sent whole, sent chunked with no length, or rebuilt from a
 * bsdiff patch against the installed APK. The server is started before every test and stopped
 * after it.
 */
package com.mobile.onelocker.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lantemex.util.UpdateDownloader;
import com.mobile.clientupdate.UpdateUtils;
import com.mobile.clientupdate.model.UpdateInfo;
import com.mobile.clientupdate.service.ClientUpdateService;
import com.mobile.onelocker.LockScreenSupport;
import com.mobile.server.StandInServer;

import io.sigpipe.jbsdiff.Diff;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * A newer version on the server: settings' update check starts the download service, which
 * downloads the offer into the app's files, checks its hash, rebuilds the APK from a patch, and
 * opens the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadJobTest {
  /**
   * The APK every test must end up with, read relative to the working directory; whatever route
   * the download takes, the installer's file must match it byte for byte.
   */
  private static final File FULL_APK = new File("stubs/server-data/update/onelocker-2.apk");

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void freshDownloader() throws Exception {
    // The downloader keeps the first service it is given, the update library its first context.
    LockScreenSupport.resetSingletons(UpdateDownloader.class, UpdateUtils.class);
    StandInServer.start();
    // Offering the installed versionCode plus one (1 becomes 2) is what makes the check see an
    // update; an equal version is reported as the latest instead, as UpdateJobTest checks.
    StandInServer.setUpdateVersion(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + 1);
  }

  @After
  public void stopServer() {
    StandInServer.stop();
  }

  @Test
  public void newApkIsDownloadedCheckedAndInstalled() throws Exception {
    File apk = checkAndInstall();
    // Read only after the whole check-and-install has run, so it holds the offer the server
    // answered with.
    UpdateInfo offer = UpdateUtils.getLatestInfo();
    // For a full APK, the offer's file hash is the MD5 of the downloaded file itself.
    assertEquals(offer.getFileHash(), md5(apk));
    assertArrayEquals(Files.readAllBytes(FULL_APK.toPath()), Files.readAllBytes(apk.toPath()));
  }

  @Test
  public void apkSentWithoutLengthIsDownloadedToo() throws Exception {
    // Chunked responses carry no length, yet the download must still yield the complete APK.
    StandInServer.setChunkedFiles(true);
    File apk = checkAndInstall();
    assertArrayEquals(Files.readAllBytes(FULL_APK.toPath()), Files.readAllBytes(apk.toPath()));
  }

  @Test
  public void patchIsAppliedToTheInstalledApk() throws Exception {
    // The server offers a bsdiff patch from the installed APK to the new one.
    File patch = temp.newFile("onelocker-1-2.patch");
    try (OutputStream out = new FileOutputStream(patch)) {
      // The patch runs from the APK the sandbox reports as installed (getPackageCodePath) to
      // FULL_APK, so applying it to that same file must give FULL_APK back.
      Diff.diff(Files.readAllBytes(new File(app.getPackageCodePath()).toPath()), Files.readAllBytes(FULL_APK.toPath()), out);
    }
    StandInServer.setUpdateFile(patch, FULL_APK);

    File apk = checkAndInstall();
    UpdateInfo offer = UpdateUtils.getLatestInfo();
    // With a patch the two hashes split: the file hash covers the downloaded <package>_.patch, and
    // the package hash covers the rebuilt APK.
    assertEquals(offer.getFileHash(), md5(new File(app.getFilesDir(), app.getPackageName() + "_.patch")));
    assertEquals(offer.getPackageHash(), md5(apk));
    assertArrayEquals(Files.readAllBytes(FULL_APK.toPath()), Files.readAllBytes(apk.toPath()));
  }

  /**
   * Settings home checks for an update; the system runs the download service it starts; returns
   * the APK the installer is opened on.
   */
  private File checkAndInstall() {
    // setup() takes the activity through its lifecycle, which is when the settings home checks and
    // starts the download service.
    Robolectric.buildActivity(SettingMainActivity.class).setup();
    Intent[] start = new Intent[1];
    LockScreenSupport.waitFor("download service started", () -> {
      // Started services are popped one at a time and others are skipped; the one-element array
      // lets the lambda keep the match across polls.
      Intent next = shadowOf(app).getNextStartedService();
      if (next != null && ClientUpdateService.class.getName().equals(next.getComponent().getClassName())) {
        start[0] = next;
      }
      return start[0] != null;
    });
    // Robolectric does not run started services by itself, so the service is built from the
    // captured intent and given one start command (flags 0, startId 1).
    Robolectric.buildService(ClientUpdateService.class, start[0]).create().startCommand(0, 1);
    Intent[] install = new Intent[1];
    LockScreenSupport.waitFor("installer opened", () -> {
      Intent next = shadowOf(app).getNextStartedActivity();
      // The installer is recognised by the APK MIME type rather than a component, so other
      // activity starts are passed over.
      if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
        install[0] = next;
      }
      return install[0] != null;
    });
    assertEquals(Intent.ACTION_VIEW, install[0].getAction());
    File apk = new File(app.getFilesDir(), app.getPackageName() + "_.apk");
    // The install intent must point at <package>_.apk in the app's files directory.
    assertEquals(apk.getAbsolutePath(), install[0].getData().getPath());
    return apk;
  }

  /**
   * BigInteger with signum 1 reads the digest as unsigned, and %032x restores leading zeros, so a
   * digest starting 0x0a prints as "0a…" and not "a…".
   */
  private static String md5(File file) throws Exception {
    byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
    return String.format("%032x", new BigInteger(1, digest));
  }
}
