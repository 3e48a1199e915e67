/*
 * Keeps a cache of launchable app components for the locker. The singleton starts a collection
 * task on the thread pool when built; until cacheReady is set, reads fall back to a fresh package
 * manager query. Components come from launcher activities, keeping only packages with a launch
 * intent that are not this app, the settings package or a launcher. Callers can add or remove
 * single packages in the cache.
 */
package com.mobile.onelocker.manager;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.receiver.PackageReceiver;

import java.util.ArrayList;
import java.util.List;

public final class SystemAppCollector {
    /**
     * This app's own package, which isLaunchable rejects so the locker never lists itself.
     */
    private static final String packageName = AppContext.getContext().getPackageName();

    /**
     * While false, getCachedApps queries the package manager directly and removeCachedPackage does
     * nothing.
     */
    boolean cacheReady = false;
    /**
     * Holds ComponentName entries, possibly several per package, one per launcher activity.
     */
    final ArrayList cachedApps = new ArrayList();

    private static final SystemAppCollector instance = new SystemAppCollector();
    /**
     * The task runs on the shared pool, so the instance is returned before any collection
     * finishes.
     */
    private SystemAppCollector() {
        CollectAppTask task = new CollectAppTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static SystemAppCollector getInstance() {
        return instance;
    }

    /**
     * All four checks must pass: a launch intent exists, and the package is neither this app,
     * com.android.settings nor a launcher package.
     */
    private static boolean isLaunchable(PackageManager manager, String packageName) {
        return manager.getLaunchIntentForPackage(packageName) != null &&
                !SystemAppCollector.packageName.equals(packageName) &&
                !"com.android.settings".equals(packageName) &&
                !PackageReceiver.isLauncherPackage(packageName);
    }

    /**
     * Filters each launcher component by its package, so a package with two launcher activities
     * contributes both components when it qualifies.
     */
    static ArrayList collectInstalledApps() {
        PackageManager pm = AppContext.getContext().getPackageManager();
        List apps = queryLauncherComponents(null);
        ArrayList installedApps = new ArrayList();
        for (Object item : apps) {
            ComponentName componentName = (ComponentName)item;
            if (isLaunchable(pm, componentName.getPackageName())) {
                installedApps.add(componentName);
            }
        }
        return installedApps;
    }

    /**
     * Returns launcher activities as components, limited to one package when a name is given; a
     * runtime failure from the package manager returns whatever was gathered before it, possibly
     * an empty list.
     */
    private static List queryLauncherComponents(String packageName) {
        List components = new ArrayList();
        // if packageName is null then query all components
        Intent query = new Intent();
        query.setAction(Intent.ACTION_MAIN);
        query.addCategory(Intent.CATEGORY_LAUNCHER);

        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            List queryResult = pm.queryIntentActivities(query, PackageManager.GET_ACTIVITIES);
            for (Object obj : queryResult) {
                ResolveInfo info = (ResolveInfo)obj;
                ActivityInfo activityInfo = info.activityInfo;
                if (activityInfo != null) {
                    if (packageName == null || packageName.equals(activityInfo.packageName)) {
                        components.add(new ComponentName(activityInfo.packageName, activityInfo.name));
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return components;
    }

    /**
     * Matches are collected first and removed afterwards, since removing inside the for-each loop
     * would throw ConcurrentModificationException.
     */
    public final void removeCachedPackage(String packageName) {
        if (cacheReady) {
            List needRemoveList = new ArrayList();
            for (Object obj : cachedApps) {
                ComponentName component = (ComponentName)obj;
                if (component.getPackageName().equals(packageName)) {
                    needRemoveList.add(component);
                }
            }
            cachedApps.removeAll(needRemoveList);
        }
    }

    public final ArrayList getCachedApps() {
        ArrayList copy;
        if (cacheReady) {
            AppLogger.logVerbosePersist("SystemAppCollector", "return cache");
            // A shallow clone, so callers can change the returned list without changing the cache.
            copy = (ArrayList)cachedApps.clone();
        } else {
            AppLogger.logVerbosePersist("SystemAppCollector", "cache is not ready");
            copy = collectInstalledApps();
        }
        return copy;
    }

    /**
     * Does not check cacheReady, and adding a package already cached appends its components a
     * second time.
     */
    public final void addPackage(String packageName) {
        PackageManager manager = AppContext.getContext().getPackageManager();
        if (isLaunchable(manager, packageName)) {
            cachedApps.addAll(queryLauncherComponents(packageName));
        }
    }

    /**
     * Reads the cache as it stands, regardless of cacheReady; a package with no cached entries
     * gives an empty list.
     */
    public final List getComponentsForPackage(String packageName) {
        List componentList = new ArrayList();
        for (Object object : cachedApps) {
            ComponentName component = (ComponentName) object;
            if (component.getPackageName().equals(packageName)) {
                componentList.add(component);
            }
        }
        return componentList;
    }
}
