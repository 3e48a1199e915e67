/*
 * Intermediate activity that launches another activity for a result and hands that result back to
 * the locker. The caller passes a request code in "key_request_code"; code 2 opens the gallery
 * image picker, and any other code finishes at once. When the result arrives it is tagged with the
 * request and result codes and forwarded through LockActivity.startWithIntent.
 */
package com.mobile.onelocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.mobile.onelocker.manager.LockerViewController;

public class BridgeActivity extends Activity {

  /**
   * Shared picker intent, built once per process and limited to image MIME types.
   */
  private static Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
  static {
    pickImageIntent.setType("image/*");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    int requestCode = 1;
    Intent intent = getIntent();
    if (intent != null) {
      requestCode = intent.getIntExtra("key_request_code", 1);
    }
    Intent startIntent = null;
    switch (requestCode) {
    case 2:
      startIntent = pickImageIntent;
      break;
    default:
      break;
    }

    // With nothing to start, or when the picker can't start, the bridge is done at once.
    if (startIntent != null) {
      try {
        startActivityForResult(startIntent, requestCode);
      } catch (Exception e) {
        // If starting the picker throws, control goes back to the locker with the default reason
        // instead.
        LockActivity.startWithReason(this, "default");
        finish();
      }
    } else {
      finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Activity lockerActivity = LockerViewController.getInstance().getActivity();
    // The result is forwarded only while the locker holds a live activity; the bridge finishes
    // either way.
    if (lockerActivity != null) {
      if (data != null) {
        data.putExtra("key_request_code", requestCode);
        data.putExtra("key_result_code", resultCode);
      }
      String reason = "default";
      switch (requestCode) {
      case 2:
        reason = "pick_image";
        break;
      default:
        break;
      }
      LockActivity.startWithIntent(this, reason, data);
    }
    finish();
  }
}
