/*
 * Holds a copy of AppMonitor's app list and a UsageComparator that reads it, so reloadUsage
 * changes the ordering of every comparison made afterwards. The list is filled in the constructor,
 * so a new sorter compares by current usage at once.
 */
package com.mobile.onelocker.slidelist;

import android.content.ComponentName;

import com.mobile.onelocker.monitor.applist.AppMonitor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class UsageSorter implements Comparator {
    final List usageList;
    final Comparator comparator;

    public UsageSorter() {
        this.usageList = new ArrayList();
        this.comparator = new UsageComparator(this);

        reloadUsage();
    }

    public final int compareNames(final ComponentName lcn, final ComponentName rcn) {
        return comparator.compare(lcn, rcn);
    }

    public final void reloadUsage() {
        this.usageList.clear();

        // Refills the same list object instead of replacing it, because the final field is read
        // directly by the comparator.
        this.usageList.addAll(AppMonitor.getInstance().getAppList());
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareNames((ComponentName)lhs, (ComponentName)rhs);
    }
}
