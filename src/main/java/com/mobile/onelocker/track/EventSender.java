/*
 * Static pass-through that hands category, action and label unchanged to BelugaBoostAnalytics; it
 * cannot be instantiated.
 */
package com.mobile.onelocker.track;

import com.belugaboost.wrapper.BelugaBoostAnalytics;

/**
 * Sends the analytics events of the lock-screen views through BelugaBoostAnalytics.
 */
public final class EventSender {

    private EventSender() {
    }

    public static void trackEvent(String category, String action, String label) {
        BelugaBoostAnalytics.trackEvent(category, action, label);
    }
}
