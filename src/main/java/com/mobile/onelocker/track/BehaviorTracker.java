/*
 * Buffers lock-screen step codes in one shared list and, when an ending step arrives, joins them
 * with underscores and sends them as a single user_behavior event. Callers only call appendStep on
 * the singleton, and its lock makes appends and flushes from different threads run one at a time.
 */
package com.mobile.onelocker.track;

import java.util.ArrayList;

import com.belugaboost.wrapper.BelugaBoostAnalytics;

/**
 * Records the steps a user takes on the lock screen (swipes, taps, keys, panels opened) and
 * reports them as one sequence when a step leaves the lock screen.
 * Steps: 1 unlock swipe, 2 swipe back to the lock screen, 3 camera opened, 4 camera slide not
 * opened, 5 slide to app succeeded, 6 slide failed, 7 and 8 app page scrolled, 9 icon tapped,
 * 10 weather, 11 time, 12 settings icon, 13 notification tapped, 14 notification drag ended,
 * 15 back key, 17 menu key, 18 popup closed, 19 app list, 22 settings opened, 23 to 27
 * notification centre (title, clear all, item clicked, dismissed, opened), 28 to 34 settings
 * screen items, 35 search.
 */
public final class BehaviorTracker {

    private static final BehaviorTracker INSTANCE = new BehaviorTracker();

    /**
     * Steps after which the lock screen is gone: unlock, camera, slide to an app, notification
     * opened.
     */
    private static final int[] END_STEPS = { 1, 3, 5, 27 };

    /**
     * Holds the steps since the last ending step; cleared at each flush, so no two sent sequences
     * share a step.
     */
    private final ArrayList<Integer> steps = new ArrayList<Integer>();

    private BehaviorTracker() {
    }

    public static BehaviorTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the step; an ending step sends the whole sequence, e.g. "7_9_1", and starts a new one.
     */
    public synchronized void appendStep(int step) {
        // The ending step is added before the flush, so it is always the last number of the sent
        // sequence.
        steps.add(step);
        if (isEndStep(step)) {
            StringBuilder sequence = new StringBuilder();
            for (int i = 0; i < steps.size(); i++) {
                if (i > 0) {
                    sequence.append('_');
                }
                sequence.append(steps.get(i));
            }
            // Cleared before the event is sent, so even if sending throws, the next sequence
            // starts empty.
            steps.clear();
            BelugaBoostAnalytics.trackEvent("user_behavior", "steps", sequence.toString());
        }
    }

    private static boolean isEndStep(int step) {
        // Linear scan over END_STEPS: 27 returns true, 26 returns false.
        for (int endStep : END_STEPS) {
            if (endStep == step) {
                return true;
            }
        }
        return false;
    }
}
