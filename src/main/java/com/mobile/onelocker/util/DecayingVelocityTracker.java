/*
 * Estimates touch velocity from the latest eight samples. addSample fills a bounded queue,
 * computeVelocity averages the velocity of each neighbouring pair with weights, and the getters
 * return its result. computeVelocity must run after samples are added, because the getters only
 * read the fields it set. One instance is shared through getInstance, so every caller feeds one
 * sample history.
 */
package com.mobile.onelocker.util;

import android.view.MotionEvent;

import java.util.ArrayDeque;

/**
 * Velocity tracker with simple exponential decay
 */
public final class DecayingVelocityTracker {
    private static DecayingVelocityTracker instance = null;

    /**
     * Result of the last computeVelocity in pixels per second; it stays until computeVelocity runs
     * again.
     */
    private float velocityX;
    private float velocityY = 0.0f;

    /**
     * Used as a queue: add appends at the tail, remove takes the head, and iteration runs oldest
     * to newest.
     */
    private ArrayDeque<TouchSample> samples = new ArrayDeque<TouchSample>(8);

    public static DecayingVelocityTracker getInstance() {
        // Created lazily on the first call and shared afterwards.
        if(instance == null) {
            instance = new DecayingVelocityTracker();
        }
        return instance;
    }
    public void computeVelocity() {
        velocityY = 0.0f;
        velocityX = 0.0f;

        // Only the ratios between weights matter, since the sum is divided by total at the end.
        float weight = 10f;
        float total = 0f;
        TouchSample last = null;

        for(TouchSample current : samples) {
            if(last != null) {
                // Event times are in milliseconds, so this is seconds and the velocity is pixels
                // per second: dx 10 over 20 ms gives 500.
                float time = (float)(current.timestamp - last.timestamp) / 1000f;
                float dx = current.x - last.x;
                float dy = current.y - last.y;

                if(current.timestamp == last.timestamp) {
                    // Skipping here also skips updating last, so the next sample is compared with
                    // the earlier one and no weight is used up.
                    continue; // avoid division by zero
                }

                // Older pairs weigh more: pairs at 500 and 300 give (500*10 + 300*7.5) / 17.5,
                // about 414.3.
                velocityX += (dx * weight) / time;
                velocityY += (dy * weight) / time;
                total += weight;
                // Each counted pair weighs 0.75 times the one before, starting from the oldest
                // pair: 10, 7.5, 5.625 and so on.
                weight *= 0.75f;
            }

            last = current;
        }

        // With fewer than two distinct timestamps no pair is counted and both velocities are 0.
        if(total > 0) {
            velocityX /= total;
            velocityY /= total;
        } else {
            velocityX = velocityY = 0f;
        }
    }

    public void addSample(MotionEvent motionEvent) {
        // Keeps at most 8 samples, so at most 7 pairs feed computeVelocity.
        if(samples.size() == 8) {
            samples.remove(); // drop the oldest sample
        }

        // Event time is the MotionEvent's uptime in milliseconds, which computeVelocity turns into
        // seconds.
        samples.add(new TouchSample(motionEvent.getX(), motionEvent.getY(), motionEvent.getEventTime()));
    }

    public float getVelocityX() {
        // A non-finite result is replaced by 0 and also stored, so later reads return 0 too.
        if(Float.isNaN(velocityX) || Float.isInfinite(velocityX)) {
            velocityX = 0f;
        }
        return velocityX;
    }

    public float getVelocityY() {
        if(Float.isNaN(velocityY) || Float.isInfinite(velocityX)) {
            velocityY = 0f;
        }
        return velocityY;
    }

    public void clear() {
        // Only drops samples; the velocities keep their last values until computeVelocity runs
        // again.
        samples.clear();
    }
    public void reset() {
        samples.clear();
    }
}
