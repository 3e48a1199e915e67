/*
 * Stand-in for the maker's base library class com.mobile.client.DeviceInfo (not available here):
 * the installed app's version and the plain device facts sent with server requests. No device
 * identifiers are collected.
 */
package com.mobile.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mobile.app.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class DeviceInfo {

    private static DeviceInfo instance;

    private final String packageName;
    private final int versionCode;
    private final String versionName;

    private DeviceInfo(Context context) {
        packageName = context.getPackageName();
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        versionCode = info != null ? info.versionCode : 0;
        versionName = info != null && info.versionName != null ? info.versionName : "";
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo(AppContext.getContext());
        }
        return instance;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /** package_name, version_code, version_name, os_version, sdk_int, model, locale. */
    public static JSONObject buildParams() {
        DeviceInfo info = getInstance();
        JSONObject params = new JSONObject();
        try {
            params.put("package_name", info.packageName);
            params.put("version_code", info.versionCode);
            params.put("version_name", info.versionName);
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("sdk_int", Build.VERSION.SDK_INT);
            params.put("model", Build.MODEL);
            params.put("locale", Locale.getDefault().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }
}
