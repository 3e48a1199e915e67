/*
 * Reacts to package install and removal broadcasts by updating the app's stored state and its six
 * activity detectors, and offers static lookups over those detectors to other code. On removal
 * each store forgets the package and each detector prunes it without a new query. On install the
 * package is added to the collector, may be marked selected, and every detector queries the
 * package manager again. The detectors are static, so the state one broadcast leaves is what later
 * lookups and later broadcasts see.
 */
package com.mobile.onelocker.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dolphin.app.track.track.TrackDB;
import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.manager.SystemAppCollector;
import com.mobile.onelocker.notification.BaseNotificationManager;
import com.mobile.onelocker.setting.crypto.RecommendedApps;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

/**
 * 包安装响应器
 *
 */
public class PackageReceiver extends BroadcastReceiver {

    private static final String TAG = PackageReceiver.class.getSimpleName();

    /**
     * All detectors are built once when this class loads, each querying the package manager at
     * that moment, and are shared by every broadcast and by the static lookups below.
     */
    private static final LauncherDetector launcherDetector = new LauncherDetector();
    private static final CameraDetector cameraDetector = new CameraDetector();
    private static final GalleryDetector galleryDetector = new GalleryDetector();
    private static final ImagePickerDetector imagePickerDetector = new ImagePickerDetector();
    private static final AlarmDetector alarmDetector = new AlarmDetector();
    private static final SystemDialDetector systemDialDetector = new SystemDialDetector();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored; actions other than package added or removed match neither
        // branch and do nothing.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // 应用卸载广播
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            Uri uri = intent.getData();
            if (uri == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            // The data URI has the form package:<name>, so for package:com.example.app this yields
            // com.example.app. A removal without a URI is ignored, and so is an update's, which the
            // add of the new version follows.
            String pkgName = uri.getSchemeSpecificPart();
            // The cleanup calls run in sequence, so an exception from one leaves the later stores
            // and all the detectors still holding the package.
            RecommendedApps.ignorePackage(pkgName);

            TrackDB.deleteByPackage(context, pkgName);
            CustomAppDB.removePackageApps(pkgName);

            SystemAppCollector.getInstance().removeCachedPackage(pkgName);
            // 删除相关通知
            BaseNotificationManager customNotificationManager = BaseNotificationManager.getInstance();
            customNotificationManager.cancelPackageNotification(pkgName);
            customNotificationManager.removeSelectedPackage(pkgName);

            // Detectors are pruned here rather than queried again, since the removed package's
            // activities simply drop out of each list.
            launcherDetector.removePackage(pkgName);
            cameraDetector.removePackage(pkgName);
            galleryDetector.removePackage(pkgName);
            imagePickerDetector.removePackage(pkgName);
            alarmDetector.removePackage(pkgName);
            systemDialDetector.removePackage(pkgName);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String pkgName = uri.getSchemeSpecificPart();
                SystemAppCollector.getInstance().addPackage(pkgName);
                // A flag looked up under the package name with false as the default; when set, the
                // package is added to the selected apps before the selection check below, so that
                // check then sees it.
                boolean inList = WallpaperHelper.getBooleanPreference(AppContext.getContext(),
                        null, pkgName, false);
                AppLogger.logDebugPersist(TAG, "addToMonitorListIfNeeded, pkg: " + pkgName +
                        ", in white list: " + inList);
                if (inList) {
                    CustomAppDB.addSelectedApp(pkgName);
                }
                // Read after the possible add, so it covers both a package just added from the
                // flag and one already selected in the store.
                boolean monitorPackage = CustomAppDB.isSelectedApp(pkgName);
                AppLogger.logDebugPersist(TAG, "addToMonitorListIfNeeded, pkg: " + pkgName +
                        ", isSelected: " + monitorPackage);
                // Selected apps go into the notification manager's selected set. Removal undoes
                // this.
                if (monitorPackage) {
                    BaseNotificationManager customNotificationManager = BaseNotificationManager.getInstance();
                    customNotificationManager.addSelectedPackage(pkgName);
                }
            }
            // Runs for every added broadcast, even one without a data URI, and rebuilds each
            // detector from a fresh query so the new package's launcher, camera, gallery, picker,
            // alarm and dial activities are picked up.
            launcherDetector.refresh();
            cameraDetector.refresh();
            galleryDetector.refresh();
            imagePickerDetector.refresh();
            alarmDetector.refresh();
            systemDialDetector.refresh();
        }
    }

    public static CameraDetector getCameraDetector() {
        return cameraDetector;
    }

    public static boolean isLauncher(ComponentName component) {
        return launcherDetector.containsComponent(component);
    }

    public static boolean isLauncherPackage(String pkgName) {
        return launcherDetector.containsPackage(pkgName);
    }

    public static SystemDialDetector getSystemDialDetector() {
        return systemDialDetector;
    }

    /**
     * Null gives false. Otherwise a recorded gallery component matches first; failing that, the
     * part of the class name after the last dot is lower-cased and tested for gallery. For example
     * com.example.photos.GalleryActivity gives galleryactivity and returns true, while a class
     * name with no dot skips the fallback and returns false.
     */
    public static boolean isGallery(ComponentName component) {
        if (component != null) {
            if (galleryDetector.containsComponent(component)) {
                return true;
            } else {
                // 通过类名判断一次
                String className = component.getClassName();
                int index = className.lastIndexOf(".");
                if (index >= 0) {
                    className = className.substring(index + 1);
                    className = className.toLowerCase();
                    String str = "gallery";
                    if (className.contains(str)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isCameraPackage(String pkgName) {
        return cameraDetector.containsPackage(pkgName);
    }

    /**
     * True while the picker detector holds at least one package; it reflects the last query or
     * removal, not a live lookup.
     */
    public static boolean hasImagePicker() {
        return !imagePickerDetector.isEmpty();
    }

    public static boolean isImagePicker(ComponentName component) {
        return imagePickerDetector.containsComponent(component);
    }

    public static boolean isAlarmPackage(String pkgName) {
        return alarmDetector.containsPackage(pkgName);
    }

}
