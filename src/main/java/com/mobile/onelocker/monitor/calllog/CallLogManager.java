/*
 * Process-wide entry point owning one observer registered on the call log; it exposes that
 * observer's latest result, weak listener registration, and a request to clear the new flag for
 * given numbers, all queued on the observer's handlers.
 */
package com.mobile.onelocker.monitor.calllog;

import android.content.Context;
import android.provider.CallLog;

import java.lang.ref.WeakReference;

public final class CallLogManager {

    private static CallLogManager instance;
    private Context mContext;
    private CallLogObserver observer;

    private CallLogManager(final Context context) {
        mContext = context.getApplicationContext();
        observer = new CallLogObserver(mContext);
        mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,
                false, observer);
    }

    public synchronized static CallLogManager getInstance(final Context context) {
        if (instance == null) {
            instance = new CallLogManager(context);
        }
        return instance;
    }

    public CallLogResult getResult(){
        return observer.result;
    }

    public void addListener(CallLogListener listener){
        // Held weakly, so a caller must keep its own reference or the listener is dropped at the
        // next notification.
        observer.listeners.add(new WeakReference<>(listener));
    }

    public void markAsRead(String... phones){
        // What code 1 runs the update on the worker thread, with the array carried as msg.obj.
        observer.workHandler.obtainMessage(1,phones).sendToTarget();
    }
}
