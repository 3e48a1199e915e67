/*
 * Holds the activities that answer a PICK intent for images, with the package of each, as found by
 * one package-manager query at construction. removePackage prunes a package on uninstall and
 * refresh runs the query again on install. isEmpty tells callers whether any picker is currently
 * recorded.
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

public final class ImagePickerDetector {

    private final List packageNames = new ArrayList();
    private final List components = new ArrayList();

    ImagePickerDetector() {
        AppLogger.logInfoPersist("ImagePickerDetector", "init");
        this.loadImagePickers();
    }


    /**
     * Appends each resolved activity and its package in query order; entries without activity info
     * are skipped, and nothing is cleared here.
     */
    private void loadImagePickers() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setType("image/*");
        PackageManager pm = AppContext.getContext().getPackageManager();
        List resolveInfos = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        Iterator iterator = resolveInfos.iterator();

        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
                AppLogger.logInfoPersist("ImagePickerDetector", "found image picker: " + componentName);
                this.components.add(componentName);
                this.packageNames.add(activityInfo.packageName);
            }
        }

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

    /**
     * True when no picker package is recorded, including after removePackage has pruned the last
     * one, until refresh finds a new one.
     */
    public final boolean isEmpty() {
        return packageNames == null || this.packageNames.isEmpty();
    }

    public final boolean containsComponent(ComponentName component) {
        return this.components.contains(component);
    }

    /**
     * Skipping the clear for an empty packageNames leaves nothing behind, because components is
     * filled and pruned along with it; the query then rebuilds both lists.
     */
    public final void refresh() {
        if (!this.packageNames.isEmpty()) {
            this.packageNames.clear();
            this.components.clear();
        }
        this.loadImagePickers();
    }
}
