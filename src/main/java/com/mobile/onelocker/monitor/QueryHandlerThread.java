/*
 * Lazily creates and starts one shared background-priority handler thread; getInstance is
 * synchronized so concurrent first calls still create and start only one thread.
 */
package com.mobile.onelocker.monitor;

import android.os.HandlerThread;
import android.os.Process;

public final class QueryHandlerThread extends HandlerThread {
    private static QueryHandlerThread instance;

    private QueryHandlerThread() {
        super("QueryHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static synchronized QueryHandlerThread getInstance() {
        if (instance == null) {
            instance = new QueryHandlerThread();
            instance.start();
        }
        return instance;
    }
}
