/*
 * Keeps the locker's stored settings and server-driven flags behind one eagerly built instance.
 * Most static methods read or write one named preference through WallpaperHelper with a fixed
 * default. Two network flows report back to that instance. requestSettingInfo sends a
 * SettingsRequest whose answer reaches onResponse, which saves the server flags, swaps settingInfo
 * and notifies listeners. checkForUpdate asks UpdateUtils, and its onUpdateChecked stores a new
 * version code, shows the NEW_UPDATE popup and notifies too. trackDailyEvents sends analytics
 * events, each throttled by its own last-sent timestamp preference.
 */
package com.mobile.onelocker.manager;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.app.AppContext;
import com.mobile.client.DeviceInfo;
import com.mobile.client.HttpExecutor;
import com.mobile.client.NetworkUtils;
import com.mobile.clientupdate.SecurityModeChecker;
import com.mobile.clientupdate.UpdateUtils;
import com.mobile.clientupdate.listener.UpdateListener;
import com.mobile.clientupdate.model.UpdateInfo;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.monitor.request.ResponseListener;
import com.mobile.onelocker.monitor.settings.SettingsRequest;
import com.mobile.onelocker.service.LockService;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.slidable.ServerSettings;
import com.mobile.onelocker.track.EventSender;
import com.mobile.onelocker.track.IntervalEventTracker;
import com.mobile.onelocker.track.ReportCodes;
import com.mobile.onelocker.util.DateTimeFormatter;
import com.mobile.onelocker.wallpaper.WallpaperItem;
import com.mobile.onelocker.notification.BaseNotificationManager;
import com.mobile.onelocker.weather.forecast.WoeidCity;
import com.mobile.onelocker.weather.settings.TemperatureUnit;
import com.mobile.onelocker.weather.settings.WeatherSettings;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class LockerSettings implements UpdateListener, ResponseListener {
    private static final String TAG = LockerSettings.class.getSimpleName();

    /**
     * Server flags: they start from ServerSettings.load() and are replaced only by onResponse when
     * a differing answer arrives. isTrackPrivacy, isEncryptPush and isEncryptUpdate unbox its
     * fields.
     */
    private ServerSettings settingInfo;
    /**
     * In-memory copy of the enable_left_hand_mode preference, read once in the constructor and
     * kept in step by setLeftHandMode, so isLeftHandMode needs no preference read.
     */
    private boolean leftHandMode;
    /**
     * Registered SettingsListener objects are held as weak keys, and the values are unused. A
     * listener that nothing else references drops out of notification without any explicit
     * removal.
     */
    private final WeakHashMap listeners;

    /**
     * Built when the class is first initialized. That constructor loads the server settings and
     * reads a preference, so AppContext.getContext() is already called at that moment.
     */
    private static final LockerSettings INSTANCE = new LockerSettings();

    private LockerSettings() {
        settingInfo = ServerSettings.load();
        listeners = new WeakHashMap();
        leftHandMode = WallpaperHelper.getBooleanPreference(AppContext.getContext(), null, "enable_left_hand_mode", false);
    }

    public static void markLockerSettingsMaskShown() {
        WallpaperHelper.putBooleanPreference(AppContext.getContext(), null, "go_locker_settings_mask_shown", true);
    }

    /**
     * True until both the system-settings mask and the locker-settings mask have been marked
     * shown; for example, after only markGoSystemSettingsMaskShown it is still true.
     */
    public static boolean needSettingsMask() {
        return !isGoSystemSettingsMaskShown() || !isGoLockerSettingsMaskShown();
    }

    /**
     * Defaults to true, so the guide shows until dismissAppListGuide stores false.
     */
    public static boolean shouldShowAppListGuide() {
        return WallpaperHelper.getBooleanPreference(AppContext.getContext(), null, "app_list_guide", true);
    }

    public static void dismissAppListGuide() {
        WallpaperHelper.putBooleanPreference(AppContext.getContext(), null, "app_list_guide", false);
    }

    /**
     * Returns the literal "default" when no wallpaper id has been stored yet.
     */
    public static String getWallpaperId() {
        return WallpaperHelper.getStringPreference(AppContext.getContext(), null, "wallpaper_id", "default");
    }

    public static boolean needHideStatusBar() {
        return WallpaperHelper.getBooleanPreference(AppContext.getContext(), null, "need_hide_status_bar", false);
    }

    public static boolean isWhiteListInitialized() {
        return WallpaperHelper.getBooleanPreference(AppContext.getContext(), null, "is_init_white_list", false);
    }

    public static void markWhiteListInitialized() {
        WallpaperHelper.putBooleanPreference(AppContext.getContext(), null, "is_init_white_list", true);
    }

    public static boolean isFirstInSearch() {
        return WallpaperHelper.getBooleanPreference(AppContext.getContext(), null, "is_first_in_search", true);
    }

    public static void clearFirstInSearch() {
        WallpaperHelper.putBooleanPreference(AppContext.getContext(), null, "is_first_in_search", false);
    }

    /**
     * Defaults to 1 when nothing is stored; setNotificationWhiteListVersion takes no argument and
     * always writes 2.
     */
    public static int getNotificationWhiteListVersion() {
        return WallpaperHelper.getIntPreference(AppContext.getContext(), "notification_white_list_version", 1);
    }

    public static void setNotificationWhiteListVersion() {
        WallpaperHelper.putIntPreference(AppContext.getContext(), "notification_white_list_version", 2);
    }

    public static String getOnlineWallpaperList() {
        return WallpaperHelper.getStringPreference(AppContext.getContext(), null, "online_wallpaper_list", null);
    }

    public static Long getChangeTime() {
        return WallpaperHelper.getLongPreference(AppContext.getContext(), null, "change_time", 0L);
    }

    public static int getChangeNum() {
        return WallpaperHelper.getIntPreference(AppContext.getContext(), "change_num", 0);
    }

    /**
     * Calls onSettingsChanged on every listener still held in the weak map, synchronously on the
     * caller's thread; the isEmpty check only skips the loop. The raw key set is cast to
     * Set<SettingsListener>, which holds because addListener is the only method here that puts
     * keys.
     */
    private void notifyListeners() {
        Set keys = listeners.keySet();
        if (!keys.isEmpty()) {
            for (SettingsListener listener : (Set<SettingsListener>) keys) {
                listener.onSettingsChanged();
            }
        }
    }

    /**
     * Returns -1 when no update answer has stored a version, which keeps isClientUpdateAvailable
     * false for any non-negative installed version code.
     */
    private static int getNewClientVersion() {
        return WallpaperHelper.getIntPreference(AppContext.getContext(), "new_client_version", -1);
    }

    public static void reportLockerEnabled() {
        IntervalEventTracker.isIntervalElapsed("locker_enable");
    }

    public static void setChangeNum(int changenum) {
        WallpaperHelper.putIntPreference(AppContext.getContext(), "change_num", changenum);
    }

    public static void setChangeTime(long changetime) {
        WallpaperHelper.putLongPreference(AppContext.getContext(), null, "change_time", changetime);
    }

    /**
     * Null is ignored. Adding the same listener again only overwrites its map entry, so it is
     * still notified once per change.
     */
    public static void addListener(SettingsListener settingslistener) {
        if (settingslistener != null) {
            INSTANCE.listeners.put(settingslistener, false);
        }
    }

    public static void setPicksUninstalledPkg(String s) {
        WallpaperHelper.putStringPreference(AppContext.getContext(), null, "picks_uninstalled_pkg", s);
    }

    /**
     * Sends the request when flag is true or when more than 28,800,000 ms (8 hours) separate now
     * from last_get_setting. Example: a fetch 3 hours ago gives 10,800,000, which is not above the
     * limit, so it is skipped; with no fetch yet (0) it is sent. Math.abs makes a clock moved back
     * by over 8 hours trigger a request too. The timestamp is written in onResponse, not here, so
     * a request that yields no settings leaves the interval open.
     */
    public static void requestSettingInfo(boolean flag) {
        if (flag || Math.abs(WallpaperHelper.getLongPreference(AppContext.getContext(), null, "last_get_setting", 0L) -
                System.currentTimeMillis()) > 28800000L) {
            AppLogger.logInfoPersist(TAG, "request setting api");
            LockerSettings lockersettings = INSTANCE;
            // Device parameters are encrypted into the request body, and INSTANCE is the listener
            // that receives onResponse.
            Object params = DeviceInfo.buildParams();
            (new SettingsRequest(HttpExecutor.encryptPayload(((JSONObject) (params))), lockersettings)).send();
        } else {
            AppLogger.logInfoPersist(TAG, "it is not allow interval,so do not request api");
        }
    }

    /**
     * Sends a batch of analytics events, each block guarded by its own last_send_* preference so
     * that it fires only when more than a day has passed since its last send. Every timestamp
     * defaults to 0, so the first call sends every block whose other conditions hold.
     */
    public static void trackDailyEvents() {
        AppContext hourFormatContext;
        long millis;
        long timeMillis;
        AppContext lockerWallpaperContext;
        long hourFormatLast;
        long hourFormatNow;
        AppContext desktopContext;
        long desktopLast;
        long desktopNow;

        AppContext appcontext = AppContext.getContext();
        millis = WallpaperHelper.getLongPreference(appcontext, null, "last_send_system_lock_pattern", 0L);
        long patternNow = System.currentTimeMillis();
        timeMillis = Math.abs(patternNow - millis);
        // 0x5265c00L is 86,400,000 ms, the same one-day threshold that the later blocks write in
        // decimal.
        if (timeMillis > 0x5265c00L) {
            String lockType;

            // getLockType returns 1 for a secured keyguard, 0 for an unsecured one and 2 before
            // Jelly Bean; 2 and any other value fall to default and report VALUE_TWO.
            switch (getLockType()) {
                case 0:
                    lockType = ReportCodes.VALUE_ZERO;
                    break;
                default:
                    lockType = ReportCodes.VALUE_TWO;
                    break;
                case 1:
                    lockType = ReportCodes.VALUE_ONE;
                    break;
            }
            BelugaBoostAnalytics.trackEvent("lock_pattern", "system", lockType);
            WallpaperHelper.putLongPreference(appcontext, null, "last_send_system_lock_pattern", patternNow);
        }

        AppContext userPatternContext = AppContext.getContext();
        long userPatternLast = WallpaperHelper.getLongPreference(userPatternContext, null, "last_send_user_lock_pattern", 0L);
        timeMillis = System.currentTimeMillis();
        long elapsed = Math.abs(timeMillis - userPatternLast);
        if (elapsed > 0x5265c00L) {
            String userPattern = SecurityModeChecker.getTrackLabel();
            BelugaBoostAnalytics.trackEvent("lock_pattern", "user", userPattern);
            WallpaperHelper.putLongPreference(userPatternContext, null, "last_send_user_lock_pattern", timeMillis);
        }
        hourFormatContext = AppContext.getContext();
        hourFormatLast = WallpaperHelper.getLongPreference(hourFormatContext, null, "last_send_system_hour_format", 0L);
        hourFormatNow = System.currentTimeMillis();
        millis = Math.abs(hourFormatNow - hourFormatLast);
        if (millis > 0x5265c00L) {
            String hourFormat;

            if (DateTimeFormatter.is24HourFormat(hourFormatContext)) {
                hourFormat = "24_hour";
            } else {
                hourFormat = "12_hour";
            }
            BelugaBoostAnalytics.trackEvent("system_settings_info", "system_hour_format", hourFormat);
            WallpaperHelper.putLongPreference(hourFormatContext, null, "last_send_system_hour_format", hourFormatNow);
        }
        desktopContext = AppContext.getContext();
        desktopLast = WallpaperHelper.getLongPreference(desktopContext, null, "last_send_desktop_wallpaper_mode", 0L);
        desktopNow = System.currentTimeMillis();
        elapsed = Math.abs(desktopNow - desktopLast);
        if (elapsed > 0x5265c00L) {
            String desktopMode;

            if (WallpaperController.hasLiveWallpaper(desktopContext)) {
                desktopMode = "live";
            } else {
                desktopMode = "static";
            }
            BelugaBoostAnalytics.trackEvent("wallpaper", "desktop_mode", desktopMode);
            WallpaperHelper.putLongPreference(desktopContext, null, "last_send_desktop_wallpaper_mode", desktopNow);
        }

        lockerWallpaperContext = AppContext.getContext();
        long lockerWallpaperLast = WallpaperHelper.getLongPreference(lockerWallpaperContext, null, "last_send_locker_wallpaper_mode", 0L);
        long lockerWallpaperNow = System.currentTimeMillis();
        millis = Math.abs(lockerWallpaperNow - lockerWallpaperLast);
        if (millis > 0x5265c00L) {

            String wallpaperName = getWallpaperId();
            WallpaperItem wallpaperItem = WallpaperHelper.parse(wallpaperName);
            // A wallpaper id that WallpaperHelper.parse turns into no item is treated as type 3
            // and reported as default, and types other than 2, 3, 4 and 8 keep the label unknown.
            // Example: an item of type 8 is reported as online.
            int type = wallpaperItem == null ? 3 : wallpaperItem.type;
            String wallpaperType = "unknown";
            switch (type) {
                case 2:
                    wallpaperType = "customize";
                    break;
                case 3:
                    wallpaperType = "default";
                    break;
                case 4:
                    wallpaperType = "desktop";
                    break;
                case 8:
                    wallpaperType = "online";
                    break;
            }
            BelugaBoostAnalytics.trackEvent("wallpaper", "mode", wallpaperType);
            WallpaperHelper.putLongPreference(lockerWallpaperContext, null, "last_send_locker_wallpaper_mode", lockerWallpaperNow);
        }

        AppContext weatherContext = AppContext.getContext();
        long weatherLast = WallpaperHelper.getLongPreference(weatherContext, null, "last_send_weather_enable", 0L);
        long weatherNow = System.currentTimeMillis();
        elapsed = Math.abs(weatherNow - weatherLast);
        // The remaining blocks write the one-day limit as the literal 86400000L.
        if (elapsed > 86400000L) {
            boolean canUse = WeatherSettings.getInstance().hasLocationOrCity();
            String target = canUse ? "true" : "false";
            BelugaBoostAnalytics.trackEvent("weather", "enable", target);
            WallpaperHelper.putLongPreference(weatherContext, null, "last_send_weather_enable", weatherNow);
        }

        AppContext weatherSkipWeatherContext = AppContext.getContext();
        long weatherSkipWeatherValue = WallpaperHelper.getLongPreference(weatherSkipWeatherContext, null, "last_send_weather_skip_weather", 0L);
        long weatherSkipWeatherCurrentTimeMillis = System.currentTimeMillis();
        millis = Math.abs(weatherSkipWeatherCurrentTimeMillis - weatherSkipWeatherValue);
        if (millis > 86400000L) {
            // The timestamp below is updated whether or not skip_weather was sent. So this check
            // runs only once a day has passed, and a user who turns skipping on is reported in the
            // next window.
            boolean isSkipWeather = WeatherSettings.getInstance().isSkipWeather();
            if (isSkipWeather) {
                BelugaBoostAnalytics.trackEvent("weather", "skip_weather", null);
            }
            WallpaperHelper.putLongPreference(weatherSkipWeatherContext, null, "last_send_weather_skip_weather", weatherSkipWeatherCurrentTimeMillis);
        }


        // Location mode is reported only while a location or city is set. Otherwise its timestamp
        // is left untouched, so it fires on the first call after one is set, provided a day has
        // passed since its last send.
        if (WeatherSettings.getInstance().hasLocationOrCity()) {
            AppContext weatherLocationContext = AppContext.getContext();
            long weatherLocationValue = WallpaperHelper.getLongPreference(weatherLocationContext, null, "last_send_weather_location_mode", 0L);
            long weatherLocationCurrentTimeMillis = System.currentTimeMillis();
            elapsed = Math.abs(weatherLocationCurrentTimeMillis - weatherLocationValue);
            if (elapsed > 86400000L) {
                boolean weatherLocationValueIsOrigin = WeatherSettings.getInstance().canUseCurrentLocation();
                String weatherLocationValueIsOriginStr = weatherLocationValueIsOrigin ? "auto" : "customize";
                BelugaBoostAnalytics.trackEvent("weather", "location_mode", weatherLocationValueIsOriginStr);
                WallpaperHelper.putLongPreference(weatherLocationContext, null, "last_send_weather_location_mode", weatherLocationCurrentTimeMillis);
            }
        }

        if (WeatherSettings.getInstance().hasLocationOrCity()) {
            // When getCity returns null the block is skipped and its timestamp stays as it is.
            WoeidCity woeidCity = WeatherSettings.getInstance().getCity();
            if (woeidCity != null) {
                AppContext weatherTemperatureUnitLocationContext = AppContext.getContext();
                long weatherTemperatureUnitLocationValue = WallpaperHelper.getLongPreference(weatherTemperatureUnitLocationContext, null, "last_send_weather_temperature_unit_country", 0L);
                long weatherTemperatureUnitLocationCurrentTimeMillis = System.currentTimeMillis();
                elapsed = Math.abs(weatherTemperatureUnitLocationCurrentTimeMillis - weatherTemperatureUnitLocationValue);
                if (elapsed > 86400000L) {
                    String countryCode = woeidCity.getCountryCode();
                    boolean isCentigrade = WeatherSettings.getInstance().getTempUnit() == TemperatureUnit.centigrade;
                    String tempUnitStr = isCentigrade ? "centigrade" : "fahrenheit";
                    // Here the unit name is the event action and the city's country code is the
                    // label, unlike the temp_unit event below.
                    BelugaBoostAnalytics.trackEvent("weather", tempUnitStr, countryCode);
                    WallpaperHelper.putLongPreference(weatherTemperatureUnitLocationContext, null, "last_send_weather_temperature_unit_country", weatherTemperatureUnitLocationCurrentTimeMillis);
                }
            }

        }

        if (WeatherSettings.getInstance().hasLocationOrCity()) {
            AppContext weatherTemperatureUnitContext = AppContext.getContext();
            long weatherTemperatureUnitValue = WallpaperHelper.getLongPreference(weatherTemperatureUnitContext, null, "last_send_weather_temperature_unit", 0L);
            long weatherTemperatureUnitCurrentTimeMillis = System.currentTimeMillis();
            elapsed = Math.abs(weatherTemperatureUnitCurrentTimeMillis - weatherTemperatureUnitValue);
            if (elapsed > 86400000L) {
                boolean isCentigrade = WeatherSettings.getInstance().getTempUnit() == TemperatureUnit.centigrade;
                String tempUnitStr = isCentigrade ? "centigrade" : "fahrenheit";
                BelugaBoostAnalytics.trackEvent("weather", "temp_unit", tempUnitStr);
                WallpaperHelper.putLongPreference(weatherTemperatureUnitContext, null, "last_send_weather_temperature_unit", weatherTemperatureUnitCurrentTimeMillis);
            }
        }

        AppContext notificationContext = AppContext.getContext();
        long notificationValue = WallpaperHelper.getLongPreference(notificationContext, null, "last_send_notification_setting", 0L);
        long notificationCurrentTimeMillis = System.currentTimeMillis();
        elapsed = Math.abs(notificationCurrentTimeMillis - notificationValue);
        if (elapsed > 86400000L) {
            // The timestamp is written before the events are sent, so if a call below throws, this
            // block still waits a full day before it runs again.
            WallpaperHelper.putLongPreference(notificationContext, null, "last_send_notification_setting", notificationCurrentTimeMillis);
            boolean canUser = BaseNotificationManager.getInstance().isNotificationEnabled();
            String str = canUser ? "true" : "false";
            BelugaBoostAnalytics.trackEvent("notification_setting", "isEnabled_setting", str);
            canUser = BaseNotificationManager.getInstance().isAccessGranted();
            if (canUser) {
                str = "true";
            } else {
                str = "false";
            }
            BelugaBoostAnalytics.trackEvent("notification_setting", "isEnabled_system", str);
            // One apps_checked event is sent per selected app, through EventSender rather than
            // BelugaBoostAnalytics; an empty list sends none.
            ArrayList userApps = CustomAppDB.getSelectedApps();
            int size = userApps.size();
            for (int i = 0; i < size; i++) {
                EventSender.trackEvent("notification_setting", "apps_checked", (String) userApps.get(i));
            }
        }

        IntervalEventTracker.isIntervalElapsed("status_bar_mode");
        IntervalEventTracker.isIntervalElapsed("analysis_icon_size");
        IntervalEventTracker.isIntervalElapsed("picks_num");
        IntervalEventTracker.isIntervalElapsed("picks_isshow");
        IntervalEventTracker.isIntervalElapsed("dolphin_installed");
        return;
    }

    public static void setWallpaperId(String wallpaperId) {
        WallpaperHelper.putStringPreference(AppContext.getContext(), null, "wallpaper_id", wallpaperId);
    }

    /**
     * Runs only while a network is available and when either the user asked or UpdateUtils reports
     * an update available; for example, a background call with no available update does nothing.
     * INSTANCE is the listener, so the answer reaches onUpdateChecked, and startUpdate is called
     * right after the request.
     */
    public static void checkForUpdate(boolean isUserInitiated) {
        AppContext context = AppContext.getContext();
        UpdateUtils utils = UpdateUtils.getInstance(context);
        if ((isUserInitiated || utils.isUpdateAvailable()) && NetworkUtils.isNetworkAvailable(context)) {
            UpdateUtils.requestUpdateInfo(context, context, INSTANCE);
            utils.startUpdate();
        }
    }

    /**
     * Returns 1 when the system keyguard is secured, 0 when it is not, and 2 on versions before
     * Jelly Bean, where no check is made.
     */
    public static int getLockType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            AppContext appcontext = AppContext.getContext();
            if (((KeyguardManager) appcontext.getSystemService("keyguard")).isKeyguardSecure()) {
                return 1;
            }
            return 0;
        } else {
            return 2;
        }
    }

    public static void setOnlineWallpaperList(String s) {
        WallpaperHelper.putStringPreference(AppContext.getContext(), null, "online_wallpaper_list", s);
    }

    /**
     * Updates the cached flag first, then stores it, then notifies listeners, so a listener that
     * reads isLeftHandMode sees the new value.
     */
    public static void setLeftHandMode(boolean enable) {
        LockerSettings lockersettings = INSTANCE;
        lockersettings.leftHandMode = enable;
        AppContext appcontext = AppContext.getContext();
        WallpaperHelper.putBooleanPreference(appcontext, null, "enable_left_hand_mode", lockersettings.leftHandMode);
        INSTANCE.notifyListeners();
    }

    /**
     * Stores the flag, then asks LockService to re-enable the system keyguard when the locker is
     * turned off or to disable it when turned on. It then logs and notifies listeners.
     */
    public static void setLockerEnabled(boolean enable) {
        AppContext appcontext = AppContext.getContext();
        WallpaperHelper.putBooleanPreference(appcontext, null, "enable_locker", enable);
        if (!enable) {
            LockService.sendReenableKeyguard();
        } else {
            LockService.sendDisableKeyguard();
        }
        AppLogger.logDebugPersist(TAG, (new StringBuilder()).append("enableLocker ").append(enable).toString());
        INSTANCE.notifyListeners();
    }

    public static boolean isLeftHandMode() {
        return INSTANCE.leftHandMode;
    }

    /**
     * Writes the value and posts a LockerSettingsChanged event on the default EventBus only when
     * the value changes; for example, if false is stored and b is false, nothing happens.
     * Listeners registered through addListener are not called here.
     */
    public static void setStatusBarHidden(boolean b) {
        if (needHideStatusBar() != b) {
            WallpaperHelper.putBooleanPreference(AppContext.getContext(), null, "need_hide_status_bar", b);
            BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.LockerSettingsChanged);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Reads the cached server flags rather than preferences, so the value reflects
     * ServerSettings.load() until onResponse swaps in a new object.
     */
    public static boolean isTrackPrivacy() {
        return INSTANCE.settingInfo.trackPrivacy.booleanValue();
    }

    public static boolean isEncryptPush() {
        return INSTANCE.settingInfo.encryptPush.booleanValue();
    }

    public static boolean isEncryptUpdate() {
        return INSTANCE.settingInfo.encryptUpdate.booleanValue();
    }

    /**
     * The result comes only from the stored preference; settingInfo is not read.
     */
    public static boolean isShowPicks() {
        return WallpaperHelper.getBooleanPreference(AppContext.getContext(), null, "is_show_picks", false);
    }

    /**
     * Example: installed version 120 with a stored new_client_version of 125 gives true; with
     * nothing stored, the -1 default gives false.
     */
    public static boolean isClientUpdateAvailable() {
        int versionCode = DeviceInfo.getInstance().getVersionCode();
        return versionCode < getNewClientVersion();
    }

    public static boolean isLockerEnabled() {
        AppContext appcontext = AppContext.getContext();
        return WallpaperHelper.getBooleanPreference(appcontext, null, "enable_locker", false);
    }

    public static boolean isSwipeEnabled() {
        AppContext appcontext = AppContext.getContext();
        return WallpaperHelper.getBooleanPreference(appcontext, null, "swipe_enabled", false);
    }

    public static void enableSwipe() {
        AppContext appcontext = AppContext.getContext();
        WallpaperHelper.putBooleanPreference(appcontext, null, "swipe_enabled", true);
    }

    /**
     * The counter goes 0, 1, 2 and the third call sets swipe_enabled. On that call the counter is
     * not written, so it stays at 2 and every later call sets swipe_enabled again. Example: stored
     * 2 gives newTimes 3, and enableSwipe runs.
     */
    public static void increaseSwipeShowTimes() {
        AppContext appcontext = AppContext.getContext();
        int times = WallpaperHelper.getIntPreference(AppContext.getContext(), "swipe_show_times", 0);
        int newTimes = times + 1;
        if (newTimes >= 3) {
            enableSwipe();
        } else {
            WallpaperHelper.putIntPreference(appcontext, "swipe_show_times", newTimes);
        }
    }

    public static boolean isSwipeArrowGuideShown() {
        return WallpaperHelper.getBooleanPreference(AppContext.getContext(), null, "swipe_arrow_guide", false);
    }

    public static void markSwipeArrowGuideShown() {
        WallpaperHelper.putBooleanPreference(AppContext.getContext(), null, "swipe_arrow_guide", true);
    }

    /**
     * first_launch defaults to true, so isFirstLaunch stays true until this stores false.
     */
    public static void markFirstLaunchDone() {
        WallpaperHelper.putBooleanPreference(AppContext.getContext(), null, "first_launch", false);
    }

    public static final boolean isFirstLaunch() {
        return WallpaperHelper.getBooleanPreference(AppContext.getContext(), null, "first_launch", true);
    }

    public static boolean isSlideEnabled() {
        AppContext appcontext = AppContext.getContext();
        return WallpaperHelper.getBooleanPreference(appcontext, null, "slide_enabled", false);
    }

    public static void enableSlide() {
        AppContext appcontext = AppContext.getContext();
        WallpaperHelper.putBooleanPreference(appcontext, null, "slide_enabled", true);
    }

    /**
     * Counts the same way as increaseSwipeShowTimes, using slide_show_times and slide_enabled.
     */
    public static void increaseSlideShowTimes() {
        AppContext appcontext = AppContext.getContext();
        int times = WallpaperHelper.getIntPreference(AppContext.getContext(), "slide_show_times", 0);
        int newTimes = times + 1;
        if (newTimes >= 3) {
            enableSlide();
        } else {
            WallpaperHelper.putIntPreference(appcontext, "slide_show_times", newTimes);
        }
    }



    public static String getPicksUninstalledPkg() {
        return WallpaperHelper.getStringPreference(AppContext.getContext(), null, "picks_uninstalled_pkg", null);
    }


    public static boolean isSettingsMainMaskShown() {
        return WallpaperHelper.getBooleanPreference(AppContext.getContext(), null, "settings_main_mask_shown", false);
    }

    public static void markSettingsMainMaskShown() {
        WallpaperHelper.putBooleanPreference(AppContext.getContext(), null, "settings_main_mask_shown", true);
    }

    public static boolean isGoSystemSettingsMaskShown() {
        return WallpaperHelper.getBooleanPreference(AppContext.getContext(), null, "go_system_settings_mask_shown", false);
    }

    public static void markGoSystemSettingsMaskShown() {
        WallpaperHelper.putBooleanPreference(AppContext.getContext(), null, "go_system_settings_mask_shown", true);
    }

    public static boolean isGoLockerSettingsMaskShown() {
        return WallpaperHelper.getBooleanPreference(AppContext.getContext(), null, "go_locker_settings_mask_shown", false);
    }



    @Override
    public final void onUpdateChecked(UpdateInfo updateinfo, int status) {
        if (status == 1) {
            int versionCode = updateinfo.getVersionCode();
            int savedVersion = getNewClientVersion();
            if (versionCode > 0 && versionCode != savedVersion) {
                WallpaperHelper.putIntPreference(AppContext.getContext(), "new_client_version", versionCode);
                PopupDispatcher.getInstance().show(LockerFeature.NEW_UPDATE);
                INSTANCE.notifyListeners();
            }
        }
    }

    @Override
    public void onResponse(Object obj) {
        ServerSettings info = (ServerSettings) obj;
        AppLogger.logDebugPersist(TAG, "receive setting info");
        if (info == null) {
            AppLogger.logDebugPersist(TAG, "info is null,return");
            return;
        }
        AppLogger.logInfoPersist(TAG, (new StringBuilder("receive setting info is : ")).append(info.describe()).toString());
        AppLogger.logInfoPersist(TAG, (new StringBuilder("old setting info is : ")).append(settingInfo.describe()).toString());
        WallpaperHelper.putLongPreference(AppContext.getContext(), null, "last_get_setting", System.currentTimeMillis());
        // Equal settings stop here: nothing is stored and no listener is called.
        if (info.equals(settingInfo)) {
            AppLogger.logDebugPersist(TAG, "info is the same,return");
            return;
        }
        Context context = AppContext.getContext();
        WallpaperHelper.putBooleanPreference(context, null, "track_privacy", info.trackPrivacy.booleanValue());
        WallpaperHelper.putBooleanPreference(context, null, "encrypt_push", info.encryptPush.booleanValue());
        WallpaperHelper.putBooleanPreference(context, null, "encrypt_update", info.encryptUpdate.booleanValue());
        // is_show_picks is written only when the default shared preferences lack that key, so an
        // already stored value takes priority over later server answers.
        if (!PreferenceManager.getDefaultSharedPreferences(context).contains("is_show_picks")) {
            WallpaperHelper.putBooleanPreference(context, null, "is_show_picks", info.showPicks.booleanValue());

        }
        // settingInfo is replaced only after the flags are stored, and the listeners are notified
        // after that.
        settingInfo = info;
        INSTANCE.notifyListeners();
        return;
    }
}
