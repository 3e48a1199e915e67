/*
 * Click handler for the weather-consent button on the last guide page; it flips the choice held in
 * InstructionActivity.
 */
package com.mobile.onelocker.activity;

import android.view.View;

import com.mobilelocker.onelocker.R;

final class AgreeClickListener implements View.OnClickListener {

  private InstructionActivity instructionActivity;

  AgreeClickListener(InstructionActivity activity) {
    this.instructionActivity = activity;
  }

  @Override
  public final void onClick(View v) {
    // The flag is saved in onPause, so the icon and the stored choice stay in step.
    instructionActivity.agreeWeather = !instructionActivity.agreeWeather;

    int rid = instructionActivity.agreeWeather ? R.drawable.weather_agree : R.drawable.weather_disagree;
    instructionActivity.weatherStatusIcon.setImageResource(rid);
  }
}
