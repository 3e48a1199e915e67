/*
 * Checks two things under Robolectric. The first is that the first instruction layout inflates to
 * a TextView showing its string. The second is that DateTimeFormatter gives hour and minute in the
 * process's default time zone.
 */
package com.mobile.onelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mobile.onelocker.util.DateTimeFormatter;
import com.mobilelocker.onelocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

  @Test
  public void layoutInflatesWithItsString() {
    Application app = RuntimeEnvironment.getApplication();
    TextView page = (TextView) LayoutInflater.from(app).inflate(R.layout.layout_instruction_1, null);
    assertEquals(app.getString(R.string.instruction_1), page.getText().toString());
  }

  @Test
  public void formatTimeFollowsTheDefaultZone() {
    TimeZone saved = TimeZone.getDefault();
    try {
      TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
      // 90 * 60 * 1000 is 5,400,000 ms after the epoch, which is 01:30 in GMT; five hours ahead of
      // it, the same instant reads 06:30.
      assertEquals("01:30", DateTimeFormatter.formatTime(90 * 60 * 1000L));
      TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
      assertEquals("06:30", DateTimeFormatter.formatTime(90 * 60 * 1000L));
    } finally {
      // Restored in finally, so a failed assertion still leaves the default zone as it was for
      // later tests in the same JVM.
      TimeZone.setDefault(saved);
    }
    // The pattern allows one or two hour digits, so the twelve-hour form need not pad the hour
    // with a zero.
    assertTrue(DateTimeFormatter.currentTime12().matches("\\d{1,2}:\\d\\d"));
  }
}
