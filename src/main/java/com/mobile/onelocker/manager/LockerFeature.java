/*
 * Lists the locker features that carry badges, and each constant owns one BadgeHandler created
 * along with the enum. attach joins two features: it hands the next feature's handler to setNext
 * on the first feature's handler and stores the next feature, so the feature links and the handler
 * links stay in step. No link exists until attach is called for a pair.
 */
package com.mobile.onelocker.manager;

import com.mobile.onelocker.badge.AppListPopupBadge;
import com.mobile.onelocker.badge.BadgeHandler;
import com.mobile.onelocker.badge.HideStatusBarBadge;
import com.mobile.onelocker.badge.IconSettingsBadge;
import com.mobile.onelocker.badge.NewUpdateBadge;
import com.mobile.onelocker.badge.NotificationPopupBadge;
import com.mobile.onelocker.badge.SecurityFunctionBadge;
import com.mobile.onelocker.badge.SettingsPopupBadge;
import com.mobile.onelocker.badge.WallpaperPopupBadge;
import com.mobile.onelocker.badge.WeatherFunctionBadge;

public enum LockerFeature {

    /**
     * new update
     */
    NEW_UPDATE(new NewUpdateBadge()),

    /**
     * icon settings
     */
    ICON_SETTINGS(new IconSettingsBadge()),

    /**
     * settings popup
     */
    POPUP_SETTINGS(new SettingsPopupBadge()),

    /**
     * app list popup
     */
    POPUP_APPLIST(new AppListPopupBadge()),

    /**
     * wallpaper popup
     */
    POPUP_WALLPAPER(new WallpaperPopupBadge()),

    /**
     * notification popup
     */
    POPUP_NOTIFICATION(new NotificationPopupBadge()),

    /**
     * weather
     */
    WEATHER(new WeatherFunctionBadge()),

    /**
     * hide status bar
     */
    HIDE_STATUS_BAR(new HideStatusBarBadge()),

    /**
     * security
     */
    SECURITY(new SecurityFunctionBadge());

    /**
     * Created once per constant when the enum initializes, and shared by every use of that
     * constant.
     */
    final BadgeHandler behavior;
    /**
     * Null until attach sets it; it is package-private and not final, and in the code here only
     * attach assigns it.
     */
    LockerFeature next;


    LockerFeature(BadgeHandler behavior) {
        this.behavior = behavior;
    }

    // Links the feature's badge to the other feature's badge and remembers that feature.
    static void attach(LockerFeature feature, LockerFeature next) {
        feature.behavior.setNext(next.behavior);
        feature.next = next;
    }
}
