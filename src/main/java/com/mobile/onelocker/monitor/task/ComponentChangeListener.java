/*
 * Callback for TopTaskWatcher polls. It receives the previous and the current foreground component
 * and is called on the main thread, where the watcher's handler runs.
 */
package com.mobile.onelocker.monitor.task;

import android.content.ComponentName;

/**
 * Told by a TopTaskWatcher when the foreground activity changes. Either component may be null when
 * the foreground activity could not be read (the first poll has no previous one).
 */
public interface ComponentChangeListener {

    void onComponentChanged(ComponentName previousTopActivity, ComponentName topActivity);

}
