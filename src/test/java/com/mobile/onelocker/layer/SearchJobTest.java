/*
 * Checks the lock screen's web search. Clicking the search icon must put an EditText on screen,
 * and a search action on it must start a VIEW intent whose q query parameter carries the typed
 * text.
 */
package com.mobile.onelocker.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.mobile.onelocker.LockScreenSupport;
import com.mobilelocker.onelocker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search pane opens the search layer; searching opens the browser on the typed text. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
  private final LockScreenSupport screen = new LockScreenSupport();

  @After
  public void closeLockScreen() {
    screen.stop();
  }

  @Test
  public void searchPaneSearchesTheWebForTheTypedText() {
    Activity lock = screen.start();
    lock.findViewById(R.id.search_icon).performClick();
    EditText box = (EditText) lock.findViewById(R.id.edit_search);
    // Fails with a message if the search layer did not appear, before the box is used.
    assertNotNull("search layer shown", box);

    box.setText("weather in lisbon");
    // IME_ACTION_SEARCH passed to onEditorAction acts like the keyboard's search key, so the app's
    // editor-action handling runs.
    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    LockScreenSupport.settle();

    // No app handles web search here, so the search goes to the browser.
    Intent started = shadowOf(screen.app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    // getQueryParameter returns the decoded value, so the typed spaces compare equal however the
    // URL encoded them.
    assertEquals("weather in lisbon", started.getData().getQueryParameter("q"));
  }
}
