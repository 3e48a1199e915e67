/*
 * Stand-in for the maker's base library class com.mobile.client.PackageUtil (not available
 * here): when a package was first installed, falling back to its APK file's time.
 */
package com.mobile.client;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

public final class PackageUtil {

    private PackageUtil() {
    }

    public static long getInstallTime(PackageInfo packageInfo, Context context) {
        if (packageInfo.firstInstallTime > 0) {
            return packageInfo.firstInstallTime;
        }
        String apk = packageInfo.applicationInfo != null
                ? packageInfo.applicationInfo.sourceDir : context.getPackageCodePath();
        return new File(apk).lastModified();
    }
}
