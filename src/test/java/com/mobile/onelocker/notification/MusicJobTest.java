/*
 * Checks the lock screen's media transport controls against one MediaSession added to the shadow
 * MediaSessionManager. Title and artist come from the session's metadata, and a metadata change
 * must update the artist line. The play and next buttons must reach the session as media key
 * events. The PlayingSession shadow replaces MediaController for the whole class: it reports
 * transport-control support and records keys in a static list, which the test clears before the
 * lock screen starts.
 */
package com.mobile.onelocker.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mobile.onelocker.LockScreenSupport;
import com.mobilelocker.onelocker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lock screen's music controls follow the playing app's session and send it its keys. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicJobTest.PlayingSession.class)
public class MusicJobTest {
  private final LockScreenSupport screen = new LockScreenSupport();

  /**
   * The playing app's session as the system hands it to the lock screen: it takes transport
   * controls, and the media keys sent to it are kept.
   */
  @Implements(MediaController.class)
  public static class PlayingSession extends ShadowMediaController {
    /**
     * The list is static because Robolectric creates the shadow instances, so the test cannot
     * reach them. The test clears it itself before starting.
     */
    static final List<Integer> keysPressed = new ArrayList<>();

    @Implementation
    protected long getFlags() {
      // Every controller reports FLAG_HANDLES_TRANSPORT_CONTROLS, so any session the lock screen
      // checks counts as controllable.
      return MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;
    }

    @Implementation
    protected boolean dispatchMediaButtonEvent(KeyEvent event) {
      // Only ACTION_DOWN is recorded, so a press sent as down and up adds a single entry.
      // Returning true reports the key as handled.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        keysPressed.add(event.getKeyCode());
      }
      return true;
    }
  }

  @After
  public void closeLockScreen() {
    screen.stop();
  }

  @Test
  public void controlsShowThePlayingTrackAndSendPlayPauseAndNext() {
    MediaController player = new MediaSession(screen.app, "player").getController();
    shadowOf(player).setMetadata(new MediaMetadata.Builder()
        .putString(MediaMetadata.METADATA_KEY_TITLE, "Blue Song")
        .putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, "The Band")
        .build());
    shadowOf(player).setPlaybackState(new PlaybackState.Builder()
        .setState(PlaybackState.STATE_PLAYING, 0, 1f)
        .build());
    MediaSessionManager sessions =
        (MediaSessionManager) screen.app.getSystemService(Context.MEDIA_SESSION_SERVICE);
    shadowOf(sessions).addController(player);
    // Cleared after setup and before start, so only the keys the controls send are counted.
    PlayingSession.keysPressed.clear();

    screen.start();

    View controls = screen.lock.findViewById(R.id.transport_control_view);
    assertEquals(View.VISIBLE, controls.getVisibility());
    assertEquals("Blue Song", ((TextView) controls.findViewById(R.id.title)).getText().toString());
    // The first metadata has no ARTIST, so the line shows ALBUM_ARTIST. The next track gives only
    // ARTIST, and the line must switch to it.
    assertEquals("The Band", ((TextView) controls.findViewById(R.id.artist_album)).getText().toString());
    // The next track names only its own artist.
    shadowOf(player).executeOnMetadataChanged(new MediaMetadata.Builder()
        .putString(MediaMetadata.METADATA_KEY_TITLE, "Red Song")
        .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Singer")
        .build());
    // executeOnMetadataChanged notifies the registered callbacks. Settle follows so the app's
    // update has run before the text is read.
    LockScreenSupport.settle();
    assertEquals("The Singer", ((TextView) controls.findViewById(R.id.artist_album)).getText().toString());

    controls.findViewById(R.id.btn_play).performClick();
    controls.findViewById(R.id.btn_next).performClick();
    // The list must hold play/pause before next, in click order, with no other key between them.
    assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT),
        PlayingSession.keysPressed);
  }
}
