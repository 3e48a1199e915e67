/*
 * Records which activities answer the still-image camera intent and which packages they belong to,
 * so other code can test a package or an exact activity against that set. One package-manager
 * query fills both lists when the object is built, refresh rebuilds them, and removePackage prunes
 * them when a package goes away. Each entry is added to both lists at the same time, so the two
 * stay the same length and in the same order.
 */
package com.mobile.onelocker.receiver;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CameraDetector {

    /**
     * Holds a package name for every recorded activity, so a package repeats once for each
     * matching activity.
     */
    private final List packageNames = new ArrayList();
    private final List components = new ArrayList();

    CameraDetector() {
        AppLogger.logInfoPersist("CameraDetector", "init");
        this.loadCameras();
    }


    /**
     * Adds to the existing lists without clearing them; refresh does the clearing before it calls
     * this.
     */
    private void loadCameras() {
        Intent intent = new Intent();
        intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
        PackageManager pm = AppContext.getContext().getPackageManager();
        List resolveInfos = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        Iterator iterator = resolveInfos.iterator();

        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
                AppLogger.logInfoPersist("CameraDetector", "found camera: " + componentName);
                this.components.add(componentName);
                this.packageNames.add(activityInfo.packageName);
            }
        }

    }

    public final void refresh() {
        if (!this.packageNames.isEmpty()) {
            this.packageNames.clear();
            this.components.clear();
        }
        this.loadCameras();
    }

    /**
     * Matches on ComponentName equality, so both the package and the class name must agree with a
     * recorded camera activity.
     */
    public final boolean containsComponent(ComponentName component) {
        return this.components.contains(component);
    }

    public final boolean containsPackage(String pkgName) {
        return this.packageNames.contains(pkgName);
    }

    public final void removePackage(String pkgName) {
        if (this.packageNames.contains(pkgName)) {
            // A package with several matching activities is listed once for each of them.
            this.packageNames.removeAll(Collections.singleton(pkgName));
            List tmp = new ArrayList();
            Iterator iterator = this.components.iterator();
            while (iterator.hasNext()) {
                ComponentName component = (ComponentName) iterator.next();
                if (pkgName.equals(component.getPackageName())) {
                    tmp.add(component);
                }
            }
            this.components.removeAll(tmp);
        }
    }
}
