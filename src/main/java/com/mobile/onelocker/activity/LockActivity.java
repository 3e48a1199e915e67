/*
 * Host activity for the lock screen. The static start methods first ask LockerViewController to
 * show the locker on any activity it already holds, then always launch LockActivity in a new task.
 * onCreate shows the locker on itself with the "reason" extra and stores screen details in
 * preferences. While the locker is not showing, resuming or receiving a new intent sends the task
 * to the back.
 */
package com.mobile.onelocker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.util.ScreenUtils;
import com.mobilelocker.onelocker.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LockActivity extends BaseActivity {

  private static void showOnActivity(Activity activity, String reason) {
    String _reason = reason;
    if (_reason == null) {
      _reason = "default";
    }
    LockerViewController.getInstance().showLocker(activity, _reason, null);
  }

  public static void start(Context context) {
    startWithReason(context, "default");
  }

  public static void startWithReason(Context context, String reason) {
    if (context != null) {
      Activity lockerActivity = LockerViewController.getInstance().getActivity();
      if (lockerActivity != null) {
        showOnActivity(lockerActivity, reason);
      }

      // Launched even when a locker activity exists; FLAG_ACTIVITY_NEW_TASK is needed because the
      // context may not be an activity.
      Intent intent = new Intent(context, LockActivity.class);
      intent.putExtra("reason", reason);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  public static void startWithIntent(Context context, String reason, Intent data) {
    if (context != null) {
      Activity lockerActivity = LockerViewController.getInstance().getActivity();
      if (lockerActivity != null) {
        String _reason = reason;
        if (_reason == null) {
          _reason = "default";
        }
        LockerViewController.getInstance().showLocker(lockerActivity, _reason, data);
      }

      Intent intent = new Intent(context, LockActivity.class);
      // Only the data URI goes onto the launch intent; the full result, with its codes, went to
      // showLocker above.
      intent.setData(data == null ? null : data.getData());
      // This extra may be null; onCreate maps it to "default" through showOnActivity.
      intent.putExtra("reason", reason);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    updateWindowFlags();
    
    Intent intent = getIntent();
    showOnActivity(this, intent.getStringExtra("reason"));
    Context context = getApplicationContext();

    Resources resources = context.getResources();
    float imagewidth = resources.getDimension(R.dimen.slide_image_width);
    int screenwidth = ScreenUtils.getScreenWidth(context);
    int screenheight = ScreenUtils.getScreenHeight(context);
    String screeninfo = imagewidth + "_" + screenwidth + "*" + screenheight + "_" + ScreenUtils.getDensity(context);
    // Slide image width as a percent of screen height; for example, 48 px on a 640 px screen gives
    // 7.5.
    float percent = 100 * (imagewidth / screenheight);
    // Values at or below 6, or at or above 9, are rounded to whole numbers and others keep one
    // decimal, so 7.5 stays "7.5" while 5.6 becomes "6"; Locale.US keeps the dot as separator.
    String display = percent<=6.0f || percent>=9 ? new DecimalFormat("##0", new DecimalFormatSymbols(Locale.US)).format(percent) : new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(percent);
    WallpaperHelper.putStringPreference(context, null, "icon_size_percent", display);
    WallpaperHelper.putStringPreference(context, null, "screeninfo", screeninfo);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LockerViewController.getInstance().clearActivity(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // No locker to show, so the empty host is moved behind other tasks.
    if (!LockerViewController.getInstance().isShowing()) {
      moveTaskToBack(true);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (!LockerViewController.getInstance().isShowing()) {
      moveTaskToBack(true);
    }
  }
}
