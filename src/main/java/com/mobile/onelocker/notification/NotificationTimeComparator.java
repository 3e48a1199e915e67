/*
 * Orders NotificationData by getWhen, latest first: a when of 200 sorts before 100, equal times
 * compare as 0, and the stable Collections.sort keeps their order.
 */
package com.mobile.onelocker.notification;

import java.util.Comparator;

final class NotificationTimeComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        final NotificationData l = (NotificationData)lhs;
        final NotificationData r = (NotificationData)rhs;
        final long lw = l.getWhen();
        final long rw = r.getWhen();
        return lw < rw ? 1 : (lw == rw ? 0 : -1);
    }
}
