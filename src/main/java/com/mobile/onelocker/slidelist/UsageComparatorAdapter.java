/*
 * Compares components by usage through its own UsageSorter, whose list is loaded once when the
 * adapter is created and is not reloaded here.
 */
package com.mobile.onelocker.slidelist;

import android.content.ComponentName;

import java.util.Comparator;

final class UsageComparatorAdapter implements Comparator {
    private UsageSorter usageComparator = new UsageSorter();

    @Override
    public int compare(Object lhs, Object rhs) {
        ComponentName lcn = (ComponentName)lhs;
        ComponentName rcn = (ComponentName)rhs;

        return usageComparator.compareNames(lcn, rcn);
    }
}
