package com.mobile.onelocker.util;

import com.mobile.app.AppContext;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List of browsers that are supported by this app.
 */
public final class BrowserList {

    /**
     * List of package names of browsers
     */
    private static final List<String> BROWSER_PACKAGES;

    static {
        List<String> list = new ArrayList<>();
        list.add("mobi.mgeek.TunnyBrowser");
        list.add("com.dolphin.browser.android.jp");
        list.add("com.dolphin.browser.xf");
        list.add("com.dolphin.browser.express.web");
        // Read-only; adding or removing through getBrowserPackages throws
        // UnsupportedOperationException.
        BROWSER_PACKAGES = Collections.unmodifiableList(list);

    }

    /**
     * Check whether any of the listed browsers is installed in the system
     *
     * @return true if one of them is installed
     */
    public static boolean hasBrowserInstalled() {
        boolean result = false;
        for (String packageName : BROWSER_PACKAGES) {
            // A non-null package info counts as installed; the loop stops at the first match.
            if (WallpaperHelper.getPackageInfo(AppContext.getInstance(), packageName) != null) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean isBrowserPackage(String packageName) {
        boolean result = false;
        for (String offerPackageName : BROWSER_PACKAGES) {
            // A null packageName never matches, so the result is false.
            if (offerPackageName.equals(packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static List getBrowserPackages() {
        return BROWSER_PACKAGES;
    }
}
