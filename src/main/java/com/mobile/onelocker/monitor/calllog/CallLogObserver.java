/*
 * Queries missed calls still flagged new, groups them by number and publishes the snapshot to
 * weakly held listeners. The constructor and every change notification post what code 0 to the
 * worker handler, which requeries, swaps in the new result and posts code 2 to the main handler to
 * call listeners; code 1 clears the new flag on the worker. Both handlers share handleMessage, so
 * each code must go to the handler whose thread it expects.
 */
package com.mobile.onelocker.monitor.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;

import com.crashlytics.android.Crashlytics;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.monitor.QueryHandlerThread;
import com.mobile.onelocker.monitor.contact.ContactInfo;
import com.mobile.onelocker.monitor.contact.ContactLookup;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CallLogObserver extends ContentObserver implements Handler.Callback{
    private static final String[] PROJECTION = {
            CallLog.Calls._ID, CallLog.Calls.CACHED_NAME,
            CallLog.Calls.NUMBER, CallLog.Calls.DATE
    };
    // missed calls that are still flagged as new
    private static final String[] MISSED_CALL_ARGS = {
            String.valueOf(CallLog.Calls.MISSED_TYPE), "1"
    };
    /**
     * Replaced as a whole rather than updated in place, and volatile so the main thread sees the
     * object the worker last assigned.
     */
    volatile CallLogResult result;
    List listeners;
    private Context context;
    private volatile int previousCount;
    private volatile int currentCount;
    Handler workHandler;
    private Handler mainHandler;

    public CallLogObserver(Context context) {
        // With a null handler, onChange arrives on a binder thread, which is why it only posts
        // work instead of querying there.
        super(null);
        this.context = context;
        this.result = new CallLogResult();
        this.listeners = new ArrayList<>();
        mainHandler = new Handler(Looper.getMainLooper(),this);
        workHandler = new Handler(QueryHandlerThread.getInstance().getLooper(),this);
        // Runs the first query so the empty placeholder result is replaced without waiting for a
        // change.
        workHandler.sendEmptyMessage(0);
    }

    /**
     * Builds comma-separated bind markers for an IN clause: 3 gives "?,?,?" and 0 gives an empty
     * string, with the length check keeping setLength from going negative.
     */
    private static String buildPlaceholders(int count){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<count;++i){
            sb.append("?,");
        }
        if(sb.length()>0){
            sb.setLength(sb.length()-1);
        }
        return sb.toString();
    }

    /**
     * Runs on the main thread via code 2; null or cleared references are pruned as they are met.
     */
    private void notifyListeners(){
        nextListener:
        for(Iterator iterator = listeners.iterator();iterator.hasNext();){
            WeakReference<CallLogListener> reference = (WeakReference<CallLogListener>) iterator.next();
            CallLogListener listener;
            do{
                if(null == reference){
                    break;
                }
                listener = reference.get();
                if(null == listener){
                    break;
                }
                // A live listener is called and the labeled continue skips the removal; only the
                // break paths reach iterator.remove().
                listener.onCallLogChanged();
                continue nextListener;
            }while (false);
            iterator.remove();
        }
    }

    private CallLogResult queryMissedCalls(){
        AppLogger.logDebugPersist("CallLogManager","queryMissedCalls, E");
        Map<String,CallLogEntry> callsMap = new LinkedHashMap<>();;
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI, PROJECTION, "type=? AND new=?", MISSED_CALL_ARGS,
                            "date DESC");
            if(null != cursor && cursor.moveToFirst()){
                // Counts every matching row, not distinct numbers: 3 calls from A and 1 from B
                // give count 4 but two entries with counts 3 and 1.
                count = cursor.getCount();
                final int idCol = cursor.getColumnIndex(CallLog.Calls._ID);
                final int numberCol = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                final int nameCol = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                final int dateCol = cursor.getColumnIndex(CallLog.Calls.DATE);
                final ContactLookup contactLookup = ContactLookup.getInstance(context);
                do {
                    final long id = cursor.getLong(idCol);
                    final String number = cursor.getString(numberCol);
                    // Rows arrive newest first and later rows for a number only bump the tally, so
                    // an entry's id, name and date come from its newest call, and the map's
                    // insertion order keeps entries newest first.
                    CallLogEntry entry = callsMap.get(number);
                    if(null!=entry){
                        ++entry.count;
                    } else {
                        final String name = cursor.getString(nameCol);
                        final long date = cursor.getLong(dateCol);
                        ContactInfo info = contactLookup.lookupContact(number);
                        Bitmap bitmap = null;
                        if(null!=info){
                            bitmap = info.photo;
                        }
                        callsMap.put(number,new CallLogEntry(id, name, number, date,bitmap));
                    }
                }while(cursor.moveToNext());
            } else {
                count = 0;
            }
        } catch (Exception e){
            // The failure is logged and whatever was grouped so far is still returned, with the
            // count already read.
            Crashlytics.logException(e);
        }finally {
            WallpaperHelper.closeCursor(cursor);
        }

        return new CallLogResult(count,new ArrayList<>(callsMap.values()));
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what){
            case 0:{
                previousCount = result.count;
                // Assigned before code 2 is posted, so listeners calling getResult see the new
                // data.
                result = queryMissedCalls();
                currentCount = result.count;
                mainHandler.sendEmptyMessage(2);
                handled = true;
            }
            break;
            case 1:{
                final String[] phones = (String[]) msg.obj;
                // A null or empty array is acknowledged without touching the provider, which also
                // avoids an empty IN clause.
                if(null==phones || 0 == phones.length){
                    handled = true;
                    break;
                }
                ContentValues values = new ContentValues(1);
                values.put(CallLog.Calls.NEW,0);
                // One marker per number, with the numbers passed as selection arguments rather
                // than spliced into the text.
                final String where = String.format("%s in (%s)",CallLog.Calls.NUMBER,buildPlaceholders(phones.length));
                // Matching rows get NEW set to 0; if the provider notifies the calls URI, onChange
                // requeries and those numbers drop out of the result.
                context.getContentResolver().update(CallLog.Calls.CONTENT_URI,values,where,phones);
                handled = true;
            }
            break;
            case 2:
                notifyListeners();
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void onChange(boolean selfChange) {
        AppLogger.logDebugPersist("CallLogManager","onChange, selfChange: "+selfChange);
        workHandler.sendEmptyMessage(0);
    }
}
