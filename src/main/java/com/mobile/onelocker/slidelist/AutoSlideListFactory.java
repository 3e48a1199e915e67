/*
 * Builds the automatic app pages from the system's cached app list, ordered by one of two
 * comparators. A user counted as new gets PopularAppComparator, which puts a fixed set of popular
 * apps first; otherwise UsageSorter orders apps by AppMonitor's usage list. Each createPages call
 * first refreshes the active comparator, switching once from the new-user to the old-user ordering
 * when the user stops counting as new. It then rebuilds the pages from the first 12 distinct
 * items.
 */
package com.mobile.onelocker.slidelist;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;

import com.mobile.app.AppContext;
import com.mobile.client.PackageUtil;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.manager.SystemAppCollector;
import com.mobile.onelocker.monitor.applist.AppMonitor;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.slidable.SlideItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AutoSlideListFactory extends SlideListFactory {
    /**
     * Its popular list stays empty until refresh, so the sort run from the constructor orders a
     * new user's apps by usage alone.
     */
    private final PopularAppComparator newUserComparator;
    private final UsageSorter oldUserComparator;

    private Comparator comparator;
    private SparseArray pages;

    public AutoSlideListFactory(final Context context) {
        super(context);

        this.newUserComparator = new PopularAppComparator();
        this.oldUserComparator = new UsageSorter();

        boolean newUser = isNewUser();

        AppLogger.logDebugPersist("AutoSlideListFactory", "initialize as " + (newUser ? "new user" : "old user"));
        this.comparator = newUser ? newUserComparator : oldUserComparator;

        this.refreshPages();
    }

    /*
     * New user: installed less than a day ago, the monitor check is false and the
     * "smart_recommend" flag is not set yet. A failed package lookup also counts as new.
     */
    private static boolean isNewUser() {
        try {
            final Context globalContext = AppContext.get();
            PackageInfo packageInfo = globalContext.getPackageManager().getPackageInfo(globalContext.getPackageName(), 0);
            // Install time minus now is negative for a past install, hence Math.abs: an install 5
            // hours ago gives -18,000,000 ms, under the 86,400,000 ms of a day.
            long diffTimeSinceInstall = PackageUtil.getInstallTime(packageInfo, globalContext) - System.currentTimeMillis();

            if (Math.abs(diffTimeSinceInstall) < DateUtils.DAY_IN_MILLIS
                    && !AppMonitor.getInstance().isRecentLimitReached()
                    && (!WallpaperHelper.getBooleanPreference(
                        AppContext.get()
                        , null
                        , "smart_recommend"
                        , false))) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) { }

        return true;
    }

    private void refreshPages() {
        final ArrayList items = new ArrayList();
        final List cachedApps = SystemAppCollector.getInstance().getCachedApps();

        if (cachedApps != null) {
            if (cachedApps.size() > 0) {
                // Sorts the collector's list in place with the current comparator, so the items
                // taken below come from its front.
                Collections.sort(cachedApps, comparator);

                List extra = new ArrayList();
                if (!extra.isEmpty()) {
                    items.addAll(extra);
                }

                for (int i = 0, count = cachedApps.size(); i < count; i++) {
                    final SlideItem item = createAppItem(appContext, (ComponentName)cachedApps.get(i));

                    if (item != null) {
                        // Skips null items and items equal to one already taken, so the cap of 12
                        // counts distinct items only.
                        if (!items.contains(item)) {
                            items.add(item);
                        }
                    }

                    // 12 items fill two pages of six in buildPages.
                    if (items.size() >= 12) break;
                }
            }
        }

        this.pages = buildPages(items);
    }

    @Override
    public SparseArray createPages(Context context) {
        Log.d("AutoSlideListFactory", "getListItems() entry");

        // The switch is one-way: storing smart_recommend as true makes isNewUser return false from
        // then on.
        if (this.comparator == this.newUserComparator && !isNewUser()) {
            Log.d("AutoSlideListFactory", "getListItems() switch to old user");
            oldUserComparator.reloadUsage();
            this.comparator = oldUserComparator;

            WallpaperHelper.putBooleanPreference(AppContext.get(), null, "smart_recommend", true);
        }
        else if (this.comparator == this.oldUserComparator) {
            Log.d("AutoSlideListFactory", "getListItems() old user refresh");
            oldUserComparator.reloadUsage();
        }
        else
            newUserComparator.refresh();

        // Every branch above reloads usage data first; a user still counted as new gets refresh,
        // which also rebuilds the popular list.
        refreshPages();

        return pages;
    }
}
