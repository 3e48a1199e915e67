/*
 * Registers one broadcast receiver for the three clock intents and passes each broadcast on to
 * weakly held listeners. Each broadcast computes the TimeOfDay from the current hour. All
 * TimeListeners are called first, and the TimeOfDayListeners are called after them only if the
 * slot differs from the stored one. The stored slot is seeded in the constructor and updated
 * before any callback runs. The overloaded add and remove methods share two list helpers that also
 * purge collected entries.
 */
package com.mobile.onelocker.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Process-wide clock for the lock screen. It listens to the system time broadcasts, calls every
 * TimeListener on each of them, and calls the TimeOfDayListeners only when the TimeOfDay changes.
 */
public final class TimeManager {
    /**
     * Set on the first getInstance call and never reset here, so its receiver stays registered for
     * the life of the process.
     */
    private static TimeManager instance = null;

    /**
     * Application context, so keeping it in a static singleton holds no activity.
     */
    private final Context context;
    /**
     * Both lists hold weak references, so a view that never removes itself is not kept alive.
     */
    private final List timeListeners = new ArrayList();
    private final List slotListeners = new ArrayList();
    /**
     * Slot seen at the last broadcast or at construction; onTimeTick compares it by identity,
     * which works because enum constants are singletons.
     */
    private TimeOfDay timeOfDay;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All three actions take the same path; the intent is not inspected.
            onTimeTick();
        }
    };

    /**
     * Lazy and unsynchronized; only the first caller's application context is used.
     */
    public static TimeManager getInstance(Context context) {
        if (instance == null) {
            instance = new TimeManager(context);
        }
        return instance;
    }

    private TimeManager(Context context) {
        this.context = context.getApplicationContext();
        // Seeded here so the first broadcast compares against a real slot; a null start would
        // count as a change on the first tick.
        this.timeOfDay = currentTimeOfDay();
        // TIME_TICK is only delivered to receivers registered at runtime.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        this.context.registerReceiver(receiver, filter);
    }

    private static TimeOfDay currentTimeOfDay() {
        // Calendar.getInstance uses the device's default time zone, so 17:59 gives hour 17
        // (AFTERNOON) and 18:00 gives EVENING.
        return TimeOfDay.fromHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    /**
     * A new object each call, so the texts are those of the moment of the call.
     */
    public final TimeInfo getTimeInfo() {
        return new TimeInfo(context);
    }

    public final TimeOfDay getTimeOfDay() {
        return timeOfDay;
    }

    final void onTimeTick() {
        TimeOfDay newTimeOfDay = currentTimeOfDay();
        // Example: stored MORNING and a tick at 12:00 gives AFTERNOON, so both lists are called; a
        // tick at 12:01 gives AFTERNOON again and only TimeListeners run.
        boolean slotChanged = newTimeOfDay != timeOfDay;
        // Stored before the callbacks, so listeners that read getTimeOfDay see the new slot.
        timeOfDay = newTimeOfDay;
        // Copies are iterated, so a listener may add or remove listeners from its callback.
        for (Object item : new ArrayList(timeListeners)) {
            // A collected listener yields null and is skipped; its entry stays until the next add
            // or remove purges it.
            TimeListener listener = (TimeListener) ((WeakReference) item).get();
            if (listener != null) {
                listener.onTimeChanged();
            }
        }
        // Slot listeners run only after every TimeListener of the same tick has been called.
        if (slotChanged) {
            for (Object item : new ArrayList(slotListeners)) {
                TimeOfDayListener listener = (TimeOfDayListener) ((WeakReference) item).get();
                if (listener != null) {
                    listener.onTimeOfDayChanged();
                }
            }
        }
    }

    public final void addListener(TimeListener listener) {
        add(timeListeners, listener);
    }

    public final void addListener(TimeOfDayListener listener) {
        add(slotListeners, listener);
    }

    public final void removeListener(TimeListener listener) {
        remove(timeListeners, listener);
    }

    public final void removeListener(TimeOfDayListener listener) {
        remove(slotListeners, listener);
    }

    /**
     * A listener already present by identity is not added twice; cleared references are dropped.
     */
    private static void add(List listeners, Object listener) {
        remove(listeners, null);
        for (Object item : listeners) {
            // Identity, not equals, so two distinct listeners that compare equal are both kept.
            if (((WeakReference) item).get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference(listener));
    }

    /**
     * With null, only the cleared references are removed.
     */
    private static void remove(List listeners, Object listener) {
        // Matches are collected first and removed after the loop, because removing inside the
        // for-each would throw ConcurrentModificationException.
        List removed = new ArrayList();
        for (Object item : listeners) {
            Object current = ((WeakReference) item).get();
            if (current == null || current == listener) {
                removed.add(item);
            }
        }
        // WeakReference does not override equals, so removeAll drops exactly the collected entry
        // objects.
        listeners.removeAll(removed);
    }
}
