/*
 * First-launch guide. On the first run it shows four swipeable pages, the last holding a start
 * button and a weather-consent toggle; on later runs it goes straight to the lock screen. Either
 * way the locker is enabled. Leaving the guide in onPause saves the weather choice to
 * WeatherSettings, logs it to analytics and finishes the activity, so the guide does not stay in
 * the back stack.
 */
package com.mobile.onelocker.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.onelocker.widget.ImageDotPageIndicator;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;

public class InstructionActivity extends BaseActivity {

  private ViewPager pager;
  private ImageDotPageIndicator indicator;
  private ImageView startButton;
  /**
   * Package-visible together with agreeWeather so AgreeClickListener can update both.
   */
  ImageView weatherStatusIcon;
  private View agreeWeatherButton;
  /**
   * Defaults to agreeing, and is saved in onPause even if the user never touched the toggle.
   */
  boolean agreeWeather = true;

  public final void finishSetup() {
    LockActivity.start(this);
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (LockerSettings.isFirstLaunch()) {
      setContentView(R.layout.activity_instruction);
      pager = (ViewPager) findViewById(R.id.instruction_viewpager);
      LayoutInflater inflater = LayoutInflater.from(this);
      View page1 = inflater.inflate(R.layout.layout_instruction_1, null);
      View page2 = inflater.inflate(R.layout.layout_instruction_2, null);
      View page3 = inflater.inflate(R.layout.layout_instruction_3, null);

      View page4 = inflater.inflate(R.layout.layout_instruction_4, null);
      startButton = (ImageView) page4.findViewById(R.id.start_button);
      startButton.setOnClickListener(new StartClickListener(this));

      weatherStatusIcon = (ImageView) page4.findViewById(R.id.agree_weather_status);
      int statusIconResId = agreeWeather ? R.drawable.weather_agree : R.drawable.weather_disagree;
      weatherStatusIcon.setImageResource(statusIconResId);
      View clicker = page4.findViewById(R.id.btn_agree_weather);
      clicker.setOnClickListener(new AgreeClickListener(this));
      agreeWeatherButton = clicker;

      ArrayList<View> listViews = new ArrayList<View>(4);
      listViews.add(page1);
      listViews.add(page2);
      listViews.add(page3);
      listViews.add(page4);
      pager.setAdapter(new InstructionPagerAdapter(listViews));

      indicator = (ImageDotPageIndicator) findViewById(R.id.indicator);
      indicator.setViewPager(pager);
      indicator.setCurrentPage(0);
      // Marked done as soon as the pages are built, before the user presses Start.
      LockerSettings.markFirstLaunchDone();
    } else {
      // Not the first launch: finishSetup opens the lock screen and also finishes this activity.
      finishSetup();
    }
    LockerSettings.setLockerEnabled(true);
  }

  @Override
  public void onPause() {
    super.onPause();
    LockerSettings.requestSettingInfo(true);
    WeatherSettings.getInstance().setWeatherAccessAgreement(agreeWeather);
    // Refusing access turns on the location tip and turns off use of the current location.
    WeatherSettings.getInstance().setNeedShowLocationTip(!agreeWeather);
    WeatherSettings.getInstance().setCanUseCurrentLocation(agreeWeather);

    String act = agreeWeather ? "access" : "refuse";
    BelugaBoostAnalytics.trackEvent("weather", "agreement", act);

    // Avoids a second finish when finishSetup has already run.
    if (!isFinishing()) {
      // 无论用户有否点击begin按钮，只要从引导页跳走，都将引导页Finish掉
      finish();
    }
  }
}
