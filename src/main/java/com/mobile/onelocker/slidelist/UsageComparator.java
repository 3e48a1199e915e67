/*
 * Orders components by their position in a UsageSorter's usage list, listed ones first, and by
 * ComponentName's natural order when neither is listed.
 */
package com.mobile.onelocker.slidelist;

import android.content.ComponentName;

import java.util.Comparator;

final class UsageComparator implements Comparator {
    private UsageSorter usageSorter;

    UsageComparator(final UsageSorter sorter) {
        usageSorter = sorter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ComponentName lcn = (ComponentName)lhs;
        ComponentName rcn = (ComponentName)rhs;

        //process using usage list
        if (!usageSorter.usageList.contains(lcn) && !usageSorter.usageList.contains(rcn)) {
            return lcn.compareTo(rcn);
        }
        else {
            // Absent entries rank at Integer.MAX_VALUE: with usage list [A, B], compare(B, X) is 1
            // - Integer.MAX_VALUE, so B sorts first. Both absent is handled above because it would
            // give 0.
            int lindex = usageSorter.usageList.indexOf(lcn);
            int rindex = usageSorter.usageList.indexOf(rcn);
            lindex = lindex == -1 ? Integer.MAX_VALUE : lindex;
            rindex = rindex == -1 ? Integer.MAX_VALUE : rindex;

            return lindex - rindex;
        }
    }
}
