/*
 * A Runnable that reposts itself on a main-looper Handler, so every poll and every listener call
 * happen on the main thread. The running and paused flags gate each poll. start, stop, pause and
 * resume only change those flags and the queue, and run checks the flags again after calling the
 * listener. lastComponent is the only state carried between polls: start and refresh reset it, and
 * pause keeps it. The flags are plain unsynchronized fields read on the main thread.
 */
package com.mobile.onelocker.monitor.task;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;

import java.util.List;

/**
 * Polls the foreground activity on the main thread every interval and tells its listener each time
 * it differs from the one seen at the previous poll. The first poll after start or refresh has no
 * previous component, so it reports null as the old one.
 */
public final class TopTaskWatcher implements Runnable {

    private static final String TAG = TopTaskWatcher.class.getSimpleName();

    /** How far back usage events are searched for the last activity brought to the front. */
    private static final long USAGE_WINDOW = 60L * 60 * 1000;

    private final String name;
    /**
     * Delay in milliseconds from the end of one poll to the start of the next.
     */
    private final long interval;
    private final ComponentChangeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean running;
    private boolean paused;
    private ComponentName lastComponent;

    public TopTaskWatcher(String name, long interval, ComponentChangeListener listener) {
        this.name = name;
        this.interval = interval;
        this.listener = listener;
    }

    /**
     * Logs which of the two components could not be read; callers then skip the change.
     */
    public static void reportNullComponents(ComponentName previousTopActivity, ComponentName topActivity) {
        if (previousTopActivity == null || topActivity == null) {
            AppLogger.logWarnPersist(TAG, "null component, previous: " + previousTopActivity + ", top: " + topActivity);
        }
    }

    /**
     * The activity now in front: the last one usage stats saw brought to the front (needs usage
     * access from API 22), else the top of the first running task (from API 21 only this app's own
     * tasks are listed). Null when neither can tell.
     */
    @SuppressWarnings("deprecation")
    public static ComponentName getTopActivity(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // If the service is unavailable, only the running-task query is tried.
            if (usm != null) {
                long now = System.currentTimeMillis();
                UsageEvents events = usm.queryEvents(now - USAGE_WINDOW, now);
                ComponentName last = null;
                // One Event object is refilled by each getNextEvent, so its names are copied into
                // a new ComponentName before the next read.
                UsageEvents.Event event = new UsageEvents.Event();
                while (events != null && events.hasNextEvent()) {
                    events.getNextEvent(event);
                    // Events come in time order, so the last match wins: A brought to front, then
                    // B, gives B.
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND && event.getClassName() != null) {
                        last = new ComponentName(event.getPackageName(), event.getClassName());
                    }
                }
                if (last != null) {
                    return last;
                }
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        return tasks.get(0).topActivity;
    }

    public final boolean isRunning() {
        return running;
    }

    /** Starts polling from no known component; the first poll comes one interval later. */
    public final void start() {
        // A second start while running is ignored and does not reset lastComponent.
        if (running) {
            return;
        }
        AppLogger.logDebugPersist(TAG, name + " start");
        running = true;
        paused = false;
        lastComponent = null;
        // Clears any leftover post so that only one poll chain runs.
        handler.removeCallbacks(this);
        handler.postDelayed(this, interval);
    }

    public final void stop() {
        if (!running) {
            return;
        }
        AppLogger.logDebugPersist(TAG, name + " stop");
        running = false;
        paused = false;
        handler.removeCallbacks(this);
    }

    /** Stops polling but keeps the last component, so resume reports what changed meanwhile. */
    public final void pause() {
        if (running && !paused) {
            paused = true;
            handler.removeCallbacks(this);
        }
    }

    public final void resume() {
        if (running && paused) {
            paused = false;
            handler.removeCallbacks(this);
            // Polls at once rather than one interval later, so a change made during the pause is
            // reported without delay.
            handler.post(this);
        }
    }

    /** Forgets the last component, so the next poll takes the one in front as the new start. */
    public final void refresh() {
        // Leaves the queue alone; the next scheduled poll reports (null, top) if something is in
        // front.
        lastComponent = null;
    }

    @Override
    public final void run() {
        // Returning here also ends the repost chain.
        if (!running || paused) {
            return;
        }
        ComponentName top = getTopActivity(AppContext.getContext());
        ComponentName previous = lastComponent;
        // Stored before the listener runs, so a listener that calls refresh keeps its reset.
        lastComponent = top;
        // Changes to or from null count: previous null with top A reports (null, A), previous A
        // with top null reports (A, null), and both null reports nothing.
        if (top == null ? previous != null : !top.equals(previous)) {
            listener.onComponentChanged(previous, top);
        }
        // The listener may have stopped or paused this watcher.
        if (running && !paused) {
            handler.postDelayed(this, interval);
        }
    }
}
