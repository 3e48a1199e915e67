/*
 * Builds the slide pages from the apps the user picked, and lists the remaining system apps so
 * more can be picked. createPages and pick-change notifications both go through refreshData, which
 * turns each picked component into a slide item and groups the items with buildPages. An empty or
 * null pick list gives no pages at all. getUnhiddenItems works on the collector's cached apps
 * sorted by current usage and returns items for those not among the given ones.
 */
package com.mobile.onelocker.slidelist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.manager.SystemAppCollector;
import com.mobile.onelocker.monitor.applist.CustomAppMonitor;
import com.mobile.onelocker.monitor.applist.AppListObserver;
import com.mobile.onelocker.slidable.PhoneSlideItem;
import com.mobile.onelocker.slidable.SlideItem;
import com.mobile.onelocker.slidable.SmsSlideItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pages follow the components picked in CustomAppMonitor, in that order. A pick change rebuilds the
 * pages and sends a local broadcast.
 */
public final class ManualSlideListFactory extends SlideListFactory implements AppListObserver {
    /**
     * Null until the first refreshData; each refresh replaces it with a new SparseArray.
     */
    private SparseArray pages = null;

    public ManualSlideListFactory(final Context context) {
        super(context);
        // we observe the picks changes.
        CustomAppMonitor.getInstance().addObserver(this);
    }

    /**
     * Looks up the default SMS and dialer packages again for every component; getUnhiddenItems
     * uses the overload that looks them up once.
     */
    public static ArrayList createAppItems(final List cns) {
        ArrayList items = new ArrayList();

        for (ComponentName cn : (List<ComponentName>)cns) {
            items.add(createAppItem(AppContext.get(), cn));
        }

        return items;
    }

    /*
     * @List<SlideItem>
     * NOT: include the 'hidden' items
     */
    @SuppressWarnings("unchecked")
    public static ArrayList getUnhiddenItems(ArrayList hidden) {
        final List systemComps = SystemAppCollector.getInstance().getCachedApps();
        // Sorts the collector's cached list in place by a usage snapshot taken when the adapter is
        // created, listed apps in AppMonitor's order first.
        Collections.sort(systemComps, new UsageComparatorAdapter());
        final ArrayList system = new ArrayList();

        ArrayList hiddenComps = new ArrayList();
        for (SlideItem item : (ArrayList<SlideItem>)hidden) {
            ComponentName cn = item.getComponent();
            // Only valid hidden items exclude their components; the component of an invalid item
            // can still appear in the result.
            if (!item.isInvalid())
                hiddenComps.add(cn);
        }

        Context context = AppContext.get();
        String smsPackage = SmsSlideItem.getDefaultSmsPackage(context);
        String dialerPackage = PhoneSlideItem.getDefaultDialer(context);
        for (ComponentName cn : (List<ComponentName>)systemComps) {
            // ComponentName equality compares both package and class, so the same package under
            // another activity is not excluded.
            if (!hiddenComps.contains(cn))
                system.add(createAppItem(context, cn, smsPackage, dialerPackage));
        }

        return system;
    }

    private void refreshData() {
        List comps = CustomAppMonitor.getInstance().getAppList();

        /*
         * 如果app数量为0的话
         * 我们需要把所有页移动清空掉
         */
        if ((comps == null) || (comps.isEmpty())) {
            // Unlike buildPages, which always yields at least one page, this branch gives zero
            // pages.
            this.pages = new SparseArray();
        }
        else {
            ArrayList items = new ArrayList();
            for (ComponentName cn : (List<ComponentName>)comps) {
                items.add(createAppItem(AppContext.get(), cn));
            }

            // calculate the changes from the original items
            final Context context = appContext;

            // modified starts empty, so the loop and the removals change nothing and modified ends
            // up holding every picked item in pick order.
            ArrayList modified = new ArrayList();
            List removedItems = new ArrayList();
            for (SlideItem i : (ArrayList<SlideItem>)modified) {
                if (!items.contains(i))
                    removedItems.add(i);
            }
            modified.removeAll(removedItems);

            items.removeAll(modified);
            modified.addAll(items);

            this.pages = buildPages(modified);
        }

        // -1 in the log marks a null pick list.
        AppLogger.logDebug(getClass(), String.format("refreshData() app count is %d, page count is %d", comps == null ? -1 : comps.size(), this.pages == null ? -1 : this.pages.size()));
    }


    @Override
    public SparseArray createPages(Context context) {
        refreshData();

        // Both branches of refreshData assign pages, so it is non-null here.
        AppLogger.logDebug(getClass(), "getListItems() page count is " + this.pages.size());

        return this.pages;
    }

    @Override
    public void onChanged() {
        this.refreshData();

        // The broadcast tells receivers in this process that slide content changed; the pages are
        // already rebuilt by the time it is sent.
        Intent i = new Intent("com.mobile.d_locker.slide_content_update");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(i);
    }
}
