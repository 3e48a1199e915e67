/*
 * Maps a browser package to the content URI of its history, but only for packages that BrowserList
 * accepts. forPackage takes any name, and getUri makes the check again on every call.
 */
package com.mobile.onelocker.slidable;

import android.net.Uri;

import com.mobile.onelocker.util.BrowserList;

/**
 * Where the hook rows of a browser come from: the browsers of BrowserList share their history
 * through a content provider of their own package. The authority, package name plus ".provider",
 * and the path "history" are this app's assumption about those browsers.
 */
public final class HookProvider {
    private final String packageName;

    private HookProvider(String packageName) {
        this.packageName = packageName;
    }

    public static boolean isSupported(String packageName) {
        return BrowserList.isBrowserPackage(packageName);
    }

    /**
     * Never null; the provider of an unsupported package has no URI.
     */
    public static HookProvider forPackage(String packageName) {
        return new HookProvider(packageName);
    }

    /**
     * @return the history URI of the browser, or null for a package that is not supported
     */
    public Uri getUri() {
        if (!isSupported(packageName)) {
            return null;
        }
        return Uri.parse("content://" + packageName + ".provider/history");
    }
}
