/*
 * Lets the user set the weather location, either by searching for a city or by toggling use of the
 * current location, and keeps both choices in WeatherSettings. Text changes reach a
 * SearchTextWatcher, and search results arrive in onResponse, which posts a CityListUpdateRunnable
 * through handler. While the result list is shown, the current-location row and toggle fade out,
 * and hiding the list fades them back. Back and title clicks close the screen only when a city or
 * current location is set; otherwise they toggle a dialog container. WeatherSettingsChangedEvent
 * from EventBus refreshes the hint, the label and the toggle icon.
 */
package com.mobile.onelocker.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.event.WeatherSettingsChangedEvent;
import com.mobile.onelocker.util.ViewAnimations;
import com.mobile.onelocker.weather.forecast.WeatherManager;
import com.mobile.onelocker.weather.forecast.WoeidCity;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.onelocker.widget.SimpleDialogLayout;
import com.mobilelocker.onelocker.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SettingLocationActivity extends SettingBaseActivity implements
		Response.Listener {
	
	private View titleView;
	private View deleteButton;

	EditText locationEdit;

	ListView locationList;

	View currentLocationItem;

	View useCurrentLocationToggle;

	private TextView currentLocationText;

	private ImageView useCurrentLocationStatus;

	private String hintText;

	private String notSetText;

	CityAdapter adapter = null;

	ViewGroup dialogContainer;

	private SimpleDialogLayout simpleDialog;

	/**
	 * Holds the pending search message with what equal to 1, which cancelSearch removes, and runs
	 * the list updates posted by onResponse.
	 */
	Handler handler;

	/**
	 * A new handler is made on each refreshViews call to post the delayed keyboard runnable.
	 */
	private Handler delayHandler;

	/**
	 * Taken from the is_back_to_locker extra; when true, leaving through handleBackOrToggleDialog
	 * starts LockActivity again.
	 */
	private boolean backToLocker;

	static WoeidCity getSelectedCity() {
		return WeatherSettings.getInstance().getCity();
	}

	/**
	 * Does nothing when the list is already gone, so repeated calls neither clear the adapter nor
	 * animate again. Visibility turns GONE at once, before the 300 ms fade to alpha 0, while the
	 * row and toggle fade back to full alpha.
	 */
	final void hideLocationList() {
		if (locationList.getVisibility() != View.GONE) {
			adapter.clearCities();

			locationList.setVisibility(View.GONE);
			ViewAnimations.fadeToWithListener(locationList, 0.0f, 300, null);
			ViewAnimations.fadeToWithListener(currentLocationItem, 1.0f, 300,
					null);
			ViewAnimations.fadeToWithListener(useCurrentLocationToggle, 1.0f,
					300, null);
		}
	}

	private void updateToggleIcon() {
		int icon = WeatherSettings.getInstance().canUseCurrentLocation() ? R.drawable.lhm_button_on
				: R.drawable.lhm_button_off;

		useCurrentLocationStatus.setImageResource(icon);
	}

	/**
	 * The current-location suffix is added whenever current location is on, and also when no city
	 * is saved, where the text is notSetText followed by the suffix.
	 */
	private void updateCurrentLocationText() {
		WoeidCity city = WeatherSettings.getInstance().getCity();
		String cityName = (city == null) ? notSetText : city.getName();
		if (WeatherSettings.getInstance().canUseCurrentLocation() || city == null) {
			currentLocationText.setText(cityName
					+ " "
					+ getResources().getString(R.string.current_location_suffix));
		} else {
			currentLocationText.setText(cityName);
		}
	}

	/**
	 * Empties the field and shows the saved city's display name as the hint, or the generic hint
	 * when there is no city. The edit_location click compares the field against this hint.
	 */
	final void updateLocationHint() {
		WoeidCity city = WeatherSettings.getInstance().getCity();
		String hint = null;
		if (city == null) {
			hint = hintText;
		} else {
			hint = city.getDisplayName();
		}
		locationEdit.setText(null);
		locationEdit.setHint(hint);
	}

	/**
	 * The counterpart of hideLocationList, except that it leaves the adapter's cities in place; it
	 * is a no-op when the list is already visible.
	 */
	static void showLocationList(SettingLocationActivity activity) {
		if (activity.locationList.getVisibility() != View.VISIBLE) {
			activity.locationList.setVisibility(View.VISIBLE);
			ViewAnimations.fadeToWithListener(activity.locationList, 1.0f, 300, null);
			ViewAnimations.fadeToWithListener(activity.currentLocationItem, 0.0f, 300,
					null);
			ViewAnimations.fadeToWithListener(activity.useCurrentLocationToggle, 0.0f,
					300, null);
		}
	}

	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(locationEdit.getWindowToken(), 0);
	}

	/**
	 * Drops a pending message 1 and cancels outstanding WeatherManager requests.
	 */
	final void cancelSearch() {
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
		}
		WeatherManager.getInstance().cancelRequests();
	}

	final void returnToLocker() {
		if (backToLocker) {
			LockActivity.start(getApplicationContext());
		}
	}

	/**
	 * The screen may close only when a city is saved or current location is on. Otherwise each
	 * call flips the dialog container between shown and hidden.
	 */
	private void handleBackOrToggleDialog() {
		boolean canDismiss = WeatherSettings.getInstance().getCity() != null
				|| WeatherSettings.getInstance().canUseCurrentLocation();
		if (canDismiss) {
			returnToLocker();
			finish();
		} else {
			if (dialogContainer.getVisibility() == View.VISIBLE) {
				dialogContainer.setVisibility(View.GONE);
			} else {
				dialogContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void refreshViews() {
		locationList.setVisibility(View.GONE);
		currentLocationItem.setAlpha(1.0f);
		useCurrentLocationToggle.setAlpha(1.0f);
		delayHandler = new Handler();
		delayHandler.postDelayed(new ShowKeyboardRunnable(this), 500L);

		locationEdit.setText(null);
		locationEdit.setHint(hintText);

		updateCurrentLocationText();

		updateToggleIcon();

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}


	@Override
	public void onBackPressed() {
		hideKeyboard();
		// A visible result list is closed first, so only a later back press reaches the
		// dismiss-or-dialog check.
		if (locationList.getVisibility() == View.VISIBLE) {
			hideLocationList();
			updateLocationHint();
		} else {
			handleBackOrToggleDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_set_weather_location_title:
			hideKeyboard();
			// Unlike back, a title tap closes any open list and still goes on to the
			// dismiss-or-dialog check in the same tap.
			if (locationList.getVisibility() == View.VISIBLE) {
				hideLocationList();
				updateLocationHint();
			}
			handleBackOrToggleDialog();

			break;
		case R.id.edit_location:
			WoeidCity city = WeatherSettings.getInstance().getCity();
			if (city != null) {
				String input = locationEdit.getText() == null ? null
						: locationEdit.getText().toString();
				String hint = locationEdit.getHint() == null ? null
						: locationEdit.getHint().toString();

				// Put the saved city's name back into the empty field so it can be edited.
				if (TextUtils.isEmpty(input) && hint != null
						&& hint.equals(city.getDisplayName())) {
					// For example, with nothing typed and the hint equal to the saved city's
					// display name, a tap fills in city.getName() and puts the cursor after its
					// last character.
					String cityName = city.getName();
					locationEdit.setText(cityName);
					locationEdit.setSelection(cityName.length());
				}
			}
			break;
		case R.id.btn_delete_inputted:
			hideLocationList();
			locationEdit.setText(null);
			AppLogger.logInfoPersist("SettingLocationActivity",
					"[trackClickDelete]");
			BelugaBoostAnalytics.trackEvent("weather", "click", "delete");
			break;
		case R.id.btn_use_current_location_toggle:
			// Clearing the city and flipping the flag keep the two choices apart. skipWeather is
			// then set true only when hasLocationOrCity reports false.
			WeatherSettings.getInstance().setCity(null);
			boolean useCurrentLocation = WeatherSettings.getInstance().canUseCurrentLocation();
			WeatherSettings.getInstance().setCanUseCurrentLocation(
					!useCurrentLocation);
			WeatherSettings.getInstance().setSkipWeather(WeatherSettings.getInstance().hasLocationOrCity() ? false : true);

			// Any use of the toggle clears a pending location tip.
			if (WeatherSettings.getInstance().needShowLocationTip()) {
				WeatherSettings.getInstance().setNeedShowLocationTip(false);
			}
			AppLogger.logInfoPersist("SettingLocationActivity",
					"[trackClickUseCurrenLocationInfo]");
			BelugaBoostAnalytics.trackEvent("weather", "click",
					"use_location_info");
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_set_weather_location);
		// When the intent or the extra is missing, the value is false, so leaving the screen does
		// not reopen the locker.
		boolean backToLocker = false;
		Intent inIntent = getIntent();
		if (inIntent != null) {
			backToLocker = inIntent.getBooleanExtra("is_back_to_locker", false);
		}
		this.backToLocker = backToLocker;

		titleView = findViewById(R.id.settings_set_weather_location_title);
		locationList = (ListView)findViewById(R.id.smart_location_list);
		deleteButton = findViewById(R.id.btn_delete_inputted);

		locationEdit = ((EditText)findViewById(R.id.edit_location));
		currentLocationItem = findViewById(R.id.current_loaction_item);
		useCurrentLocationToggle = findViewById(R.id.btn_use_current_location_toggle);
	
		useCurrentLocationToggle.setOnClickListener(this);

		currentLocationText = ((TextView)findViewById(R.id.current_location));
		useCurrentLocationStatus = ((ImageView)findViewById(R.id.use_current_location_status));

		dialogContainer = (ViewGroup)findViewById(R.id.simple_dialog_container);

		dialogContainer.setOnClickListener(new HideBannerListener(this));

		simpleDialog = (SimpleDialogLayout) findViewById(R.id.simple_dialog);

		simpleDialog.setMessage(getString(R.string.required_location_for_weather));
		simpleDialog.setLeftButton(getString(R.string.skip_weather), new ConfirmLocationListener(this));
		simpleDialog.setRightButton(getString(R.string.configure_location), new HideBannerClickListener(this));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) locationList
				.getLayoutParams();
		lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		// Room for four result rows.
		lp.height = (getResources().getDimensionPixelSize(R.dimen.weather_searched_cities_item_height) << 2);

		titleView.setOnClickListener(this);

		deleteButton.setOnClickListener(this);

		locationEdit.setOnClickListener(this);
		locationEdit.addTextChangedListener(new SearchTextWatcher(this));


		adapter = new CityAdapter(this);

		locationList.setAdapter(adapter);
		locationList.setOnItemClickListener(new CityItemClickListener(this));

		this.hintText = getResources().getString(R.string.enter_city_hint);
		this.notSetText = getResources().getString(R.string.not_set);
		handler = new CitySearchHandler(this);
		// refreshViews runs last because it reads hintText, and through updateCurrentLocationText
		// notSetText, both of which are set just above.
		refreshViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideKeyboard();
		// Unregistering stops settings events from reaching views that are being destroyed, and
		// cancelSearch stops pending searches.
		EventBus.getDefault().unregister(this);
		cancelSearch();
		this.backToLocker = false;
	}

	/**
	 * EventBus calls this by its onEvent name for each WeatherSettingsChangedEvent while the
	 * activity is registered.
	 */
	public void onEvent(WeatherSettingsChangedEvent event) {
		updateLocationHint();
		updateCurrentLocationText();
		updateToggleIcon();
	}

	@Override
	public void onResponse(Object response) {
		@SuppressWarnings("unchecked")
		List<WoeidCity> cities = (List<WoeidCity>) response;

		handler.post(new CityListUpdateRunnable(this, cities));
	}

}
