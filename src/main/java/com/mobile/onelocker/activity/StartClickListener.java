/*
 * Start button handler on the last guide page; it leaves the guide for the lock screen through
 * finishSetup.
 */
package com.mobile.onelocker.activity;

import android.view.View;

final class StartClickListener implements View.OnClickListener {

  private InstructionActivity instructionActivity;

  StartClickListener(InstructionActivity activity) {
    this.instructionActivity = activity;
  }

  @Override
  public final void onClick(View v) {
    instructionActivity.finishSetup();
  }
}
