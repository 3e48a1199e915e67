/*
 * Runs the weather feature against StandInServer under Robolectric. Each test saves a city, or
 * reaches one through the settings screens, then starts the lock screen and waits for the
 * WeatherPane's text views or WeatherDataHelper's error code to show the result. Before each test
 * the weather singletons and LockerViewController are reset, server failure is turned off and both
 * location permissions are granted, so no city is saved at the start. Location fixes go through
 * Robolectric's shadow LocationManager. The current-location helpers require that no city is saved
 * yet, and they walk the settings screens in order, fetching each activity with launch after the
 * tap that opens it.
 */
package com.mobile.onelocker.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mobile.onelocker.LockScreenSupport.launch;
import static com.mobile.onelocker.LockScreenSupport.tap;
import static com.mobile.onelocker.LockScreenSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.onelocker.LockScreenSupport;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.WeatherTemperatureManager;
import com.mobile.onelocker.setting.SettingLocationActivity;
import com.mobile.onelocker.setting.SettingMainActivity;
import com.mobile.onelocker.setting.SettingWeatherActivity;
import com.mobile.onelocker.weather.forecast.WeatherManager;
import com.mobile.onelocker.weather.forecast.WeatherRequester;
import com.mobile.onelocker.weather.forecast.WoeidCity;
import com.mobile.onelocker.weather.settings.WeatherDataHelper;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.onelocker.widget.WeatherPane;
import com.mobile.server.StandInServer;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The weather pane, the city search, the current location, the unit toggle and server errors, each
 * from the screen the user starts it on, against the stand-in server (its city data:
 * stubs/server-data/cities.json).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    /**
     * Its woeid selects the server answer the tests expect: 12 now, 8 to 14 for the day, and icon
     * 26.
     */
    private static final WoeidCity LONDON = new WoeidCity("London", "44418", "England", "United Kingdom", "GB");
    /** The stand-in's one city with no forecast days. */
    private static final WoeidCity NUUK = new WoeidCity("Nuuk", "22137", "Sermersooq", "Greenland", "GL");

    /**
     * Made new for every test instance; setUp copies its app into the field below.
     */
    private final LockScreenSupport screen = new LockScreenSupport();
    private Application app;
    private String deg;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Reset first, so nothing saved or cached by an earlier test, such as the city or the
        // error code, carries over.
        LockScreenSupport.resetSingletons(WeatherDataHelper.class, WeatherSettings.class, WeatherManager.class,
                WeatherRequester.class, WeatherTemperatureManager.class, LockerViewController.class);
        // The failing flag is shared server state, so it is cleared here in case an earlier test
        // left it on.
        StandInServer.setFailing(false);
        app = screen.app;
        // Both permissions are granted, so the location paths are not stopped by a permission
        // check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LockerSettings.setLockerEnabled(true);
        // The temperature symbol is appended to every number the pane shows, for example "12" +
        // deg.
        deg = app.getString(R.string.temperature_symbol);
    }

    @After
    public void closeLockScreen() {
        screen.stop();
    }

    @Test
    public void lockScreenShowsCurrentWeatherAndForecastOfSavedCity() {
        saveCity(LONDON);
        WeatherPane pane = showLocker();

        waitFor("London shown", () -> "London".equals(text(pane, R.id.city_name)));
        assertEquals(View.VISIBLE, pane.getVisibility());
        assertEquals("12" + deg, text(pane, R.id.temperature_realtime));
        // The static line is the low, then the app's separator string, then the high.
        assertEquals("8" + deg + app.getString(R.string.temperature_separator) + "14" + deg, text(pane, R.id.temperature_static));
        ImageView icon = (ImageView) pane.findViewById(R.id.type);
        // Checks which resource the icon drawable was created from, not its pixels.
        assertEquals(R.drawable.weather_icon_26, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void weatherWithoutForecastDaysHidesThePane() {
        saveCity(NUUK);
        WeatherPane pane = showLocker();
        WeatherDataHelper helper = WeatherDataHelper.getInstance();

        // 40001 is also the code after the successful London answer, so this waits for any answer
        // to arrive, not for a failure.
        waitFor("weather answered", () -> helper.getErrorCode() == 40001);
        // Lets the pane's update run after the code changes and before its visibility is read.
        LockScreenSupport.settle();
        assertEquals(View.GONE, pane.getVisibility());
    }

    @Test
    public void citySearchListsMatchesAndPickedCityIsSavedAndShown() {
        WeatherPane pane = showLocker();
        // The settings activity is built on its own, and the pane from the lock screen started
        // above is expected to follow the pick.
        SettingLocationActivity settings = Robolectric.buildActivity(SettingLocationActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.smart_location_list);

        ((EditText) settings.findViewById(R.id.edit_location)).setText("San");
        // Waits for the list to be both visible and filled, since the search answer arrives later.
        waitFor("cities listed", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((WoeidCity) list.getAdapter().getItem(i)).getName());
        }
        // The list's contents form the failure message, so a mismatch shows what came back.
        assertTrue(names.toString(), names.contains("San Francisco") && names.contains("San Diego"));
        for (String name : names) {
            // Every result has to start with the typed text, not just the two expected cities.
            assertTrue(name, name.startsWith("San"));
        }

        int pick = names.indexOf("San Francisco");
        // The row view comes from the adapter, and the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(pick, null, list), pick, pick);
        assertEquals("2487956", WeatherSettings.getInstance().getCity().getWoeid());
        // A US city picked before any unit choice switches the pane to Fahrenheit: 16 C is 61 F.
        waitFor("San Francisco shown", () -> "San Francisco".equals(text(pane, R.id.city_name)));
        // 16 C is 60.8 F, which the pane shows as 61.
        assertEquals("61" + deg, text(pane, R.id.temperature_realtime));
    }

    @Test
    public void currentLocationFindsCityFromLocationFix() {
        // The fix is fed in before the tap, so it is already there when the current-location
        // lookup starts.
        simulateFix(48.857, 2.352);

        assertEquals("615702", cityFromUseCurrentLocation().getWoeid());
    }

    @Test
    public void currentLocationWaitsForAFreshFix() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        useCurrentLocation();
        // Waits until a location listener is registered, so the fix below reaches a lookup that is
        // waiting for it.
        waitFor("listening", () -> !shadowOf(locations).getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.857);
        fix.setLongitude(2.352);
        // Stamped with the current time, so the fix is recent.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        // The fix's city, not the IP lookup's (London).
        assertEquals("615702", citySavedAndShown().getWoeid());
    }

    @Test
    public void currentLocationIsLookedUpAgainThreeHoursAfterTheLast() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        simulateFix(48.857, 2.352);
        assertEquals("615702", cityFromUseCurrentLocation().getWoeid());
        // Still in Paris a while: no lookup is left waiting for a fix.
        LockScreenSupport.settle();
        simulateFix(48.857, 2.352);
        // With the city already found, the same fix must not leave any listener registered.
        waitFor("no lookup waiting", () -> shadowOf(locations).getLocationUpdateListeners().isEmpty());
        // The city was found 4 h ago and the weather fetched since; now the phone is in Berlin.
        WeatherSettings.getInstance().setLastRefreshLocationTime(System.currentTimeMillis() - 4 * 3600000L);
        simulateFix(52.520, 13.405);

        // Turning the screen off and on is what is expected to start the new lookup.
        screen.screenOffAndOn();
        waitFor("Berlin found", () -> "638242".equals(WeatherSettings.getInstance().getCity().getWoeid()));
    }

    @Test
    public void currentLocationWithoutFixFindsCityFromIp() {
        // With location turned off no fix can come, so the city must come from the IP lookup.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);

        // The stand-in's IP lookup answers the first city of its data file, London.
        assertEquals("44418", cityFromUseCurrentLocation().getWoeid());
    }

    @Test
    public void unitToggleSwitchesPaneBetweenCelsiusAndFahrenheit() {
        saveCity(LONDON);
        WeatherPane pane = showLocker();
        waitFor("12 degrees shown", () -> ("12" + deg).equals(text(pane, R.id.temperature_realtime)));

        SettingWeatherActivity settings = Robolectric.buildActivity(SettingWeatherActivity.class).setup().get();
        // The activity is built after the pane already shows 12, so the toggle is the only cause
        // of the change.
        settings.findViewById(R.id.btn_unit_toggle).performClick();
        // 12 C is 53.6 F, 8 C 46.4 F, 14 C 57.2 F; the pane rounds up.
        waitFor("54 degrees shown", () -> ("54" + deg).equals(text(pane, R.id.temperature_realtime)));
        assertEquals("47" + deg + app.getString(R.string.temperature_separator) + "58" + deg, text(pane, R.id.temperature_static));

        // A second tap switches back to Celsius, so the toggle works both ways.
        settings.findViewById(R.id.btn_unit_toggle).performClick();
        waitFor("12 degrees shown", () -> ("12" + deg).equals(text(pane, R.id.temperature_realtime)));
    }

    @Test
    public void serverErrorLeavesPaneWithoutWeatherAndRetries() {
        // Turned on before the city is saved and the lock screen starts, so the first weather
        // request fails.
        StandInServer.setFailing(true);
        saveCity(LONDON);
        WeatherPane pane = showLocker();
        WeatherDataHelper helper = WeatherDataHelper.getInstance();

        // Waits until the code leaves 200007, the value it holds here before an answer; the failed
        // answer is expected to leave 200004.
        waitFor("request answered", () -> helper.getErrorCode() != 200007);
        assertEquals(200004, helper.getErrorCode());
        // After the failure no city name is shown.
        assertEquals("", text(pane, R.id.city_name));

        StandInServer.setFailing(false);
        // The helper tries again 10 s later.
        waitFor("London shown", () -> "London".equals(text(pane, R.id.city_name)));
        assertEquals("12" + deg, text(pane, R.id.temperature_realtime));
        // After the retry succeeds the code becomes 40001, the same value the Nuuk test waits for.
        assertEquals(40001, helper.getErrorCode());
    }

    private void simulateFix(double latitude, double longitude) {
        // Comes from the network provider and is stamped with the current time.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** A city saved earlier, as the settings screens leave it. */
    private static void saveCity(WoeidCity city) {
        WeatherSettings.getInstance().setCity(city);
        // Turns off the location tip as well, so the lock screen shows the saved city directly.
        WeatherSettings.getInstance().setNeedShowLocationTip(false);
    }

    private WeatherPane showLocker() {
        // start() returns a view; the pane is found in it by id.
        return (WeatherPane) screen.start().findViewById(R.id.weather_pane);
    }

    /** Taps "use current location" and waits for the city it saves. */
    private WoeidCity cityFromUseCurrentLocation() {
        useCurrentLocation();
        return citySavedAndShown();
    }

    /** The city saved, once the lock screen shows its weather. */
    private WoeidCity citySavedAndShown() {
        // Waits for the city first, because its name is needed for the second wait.
        waitFor("city saved", () -> WeatherSettings.getInstance().getCity() != null);
        String name = WeatherSettings.getInstance().getCity().getName();
        View pane = screen.lock.findViewById(R.id.weather_pane);
        waitFor(name + " shown", () -> name.equals(text(pane, R.id.city_name)));
        // The city is read again after the pane shows its name, not kept from before.
        return WeatherSettings.getInstance().getCity();
    }

    /** From the lock screen: settings, weather, set location, then "use current location". */
    private void useCurrentLocation() {
        // Only valid while no city is saved, so each test uses this flow once, before any city
        // exists.
        assertNull(WeatherSettings.getInstance().getCity());
        screen.start();
        screen.openSettings();
        // Each screen is fetched with launch after the tap that leads to it; the order follows the
        // settings screens.
        tap(launch(SettingMainActivity.class).get().findViewById(R.id.btn_weather));
        tap(launch(SettingWeatherActivity.class).get().findViewById(R.id.btn_set_location));
        SettingLocationActivity settings = launch(SettingLocationActivity.class).get();
        // Clicked directly on the activity's view rather than through tap().
        settings.findViewById(R.id.btn_use_current_location_toggle).performClick();
        // The toggle must leave current-location use turned on before the caller waits for a city.
        assertTrue(WeatherSettings.getInstance().canUseCurrentLocation());
    }

    private static String text(View pane, int id) {
        return ((TextView) pane.findViewById(id)).getText().toString();
    }
}
