/*
 * Finds the home-screen activities (MAIN action with HOME category) and records each with its
 * package, leaving out any whose flattened component name contains an excluded keyword. The
 * keyword list is set up in the constructor before the first query, so the filter applies from the
 * start. refresh runs the query again after installs and removePackage prunes an uninstalled
 * package. The lookups answer whether a component or a package is a recorded launcher.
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

final class LauncherDetector {

    private final List packageNames = new ArrayList();
    private final List components = new ArrayList();
    /**
     * Lower-case substrings; a launcher whose lower-cased flattened name contains any of them is
     * not recorded.
     */
    private final List excludedKeywords = new ArrayList();

    LauncherDetector() {
        AppLogger.logInfoPersist("LauncherDetector", "init");
        // Must be added before loadLaunchers runs, otherwise the first query would record the
        // excluded launcher.
        this.excludedKeywords.add("googlequicksearchbox");
        this.loadLaunchers();
    }


    private void loadLaunchers() {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        PackageManager pm = AppContext.getContext().getPackageManager();
        List resolveInfos = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        Iterator iterator = resolveInfos.iterator();

        nextLauncher:
        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
                AppLogger.logInfoPersist("LauncherDetector", "found launcher: " + componentName);
                Iterator keywordIterator = this.excludedKeywords.iterator();

                // 组件名包含排除关键字的桌面不记录
                String keyword;
                // The loop walks the keywords. When they run out with no match, the launcher is
                // recorded and the outer loop moves on; a match ends this loop and the launcher is
                // dropped. For example com.example.home/com.example.home.Home contains no keyword
                // and is recorded, while a name containing googlequicksearchbox is skipped.
                do {
                    if (!keywordIterator.hasNext()) {
                        this.components.add(componentName);
                        this.packageNames.add(activityInfo.packageName);
                        continue nextLauncher;
                    }

                    keyword = (String) keywordIterator.next();
                } while (!componentName.flattenToString().toLowerCase().contains(keyword));
            }
        }

    }

    public final void refresh() {
        if (!this.packageNames.isEmpty()) {
            this.packageNames.clear();
            this.components.clear();
        }

        this.loadLaunchers();
    }

    public final boolean containsComponent(ComponentName componentName) {
        return this.components.contains(componentName);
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
