/*
 * Keeps a snapshot of the SMS store for one lock-screen item. A content observer on the query
 * thread posts a message, and handleMessage re-reads the store and swaps in new rows and counts.
 * The constructor posts one read right away, so the snapshot fills without waiting for a change.
 * getCount, getHookItems and getRowTotal only read the volatile fields that handleMessage set,
 * from any thread, and never query. Instances are cached per component in a static map that the
 * synchronized getInstance guards.
 */
package com.mobile.onelocker.slidable;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.mobile.onelocker.monitor.QueryHandlerThread;
import com.mobile.onelocker.monitor.contact.ContactInfo;
import com.mobile.onelocker.monitor.contact.ContactLookup;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The default SMS app. Its badge counts unread received messages and its hooks answer the most
 * recent conversations, newest first. The messages are read on the query thread whenever the SMS
 * store changes, so the getters only return what was read last. One instance per component is
 * kept.
 */
public final class SmsSlideItem extends SlideItem implements Handler.Callback {
    private static final Uri SMS_URI = Uri.parse("content://sms");
    /**
     * handleMessage reads these columns by index (0 thread, 1 address, 2 body), so reordering them
     * changes what each row shows.
     */
    private static final String[] PROJECTION = {"thread_id", "address", "body", "date"};
    // unread messages of type 1 (received)
    private static final String[] UNREAD_ARGS = {"0", "1"};
    /**
     * Rows get names and photos for at most this many conversations, the most the lock screen shows.
     */
    private static final int MAX_ROWS = 3;
    /**
     * Keyed by ComponentName; this class never removes entries, so an item and its observer stay
     * for as long as the class is loaded.
     */
    private static final Map INSTANCES = new HashMap();

    /**
     * Bound to the query thread's looper, so the observer's onChange and handleMessage both run
     * there, off the main thread.
     */
    private final Handler workHandler;
    /**
     * Replaced whole on each read and never edited, so a caller still holding the previous list
     * never sees it change.
     */
    private volatile ArrayList rows = new ArrayList();
    /**
     * Number of distinct conversations that had an address in the last read; it can exceed the
     * MAX_ROWS rows actually built.
     */
    private volatile int threadCount;
    private volatile int unreadCount;

    private SmsSlideItem(Context context, ComponentName component) {
        super(context, component);
        workHandler = new Handler(QueryHandlerThread.getInstance().getLooper(), this);
        try {
            this.context.getContentResolver().registerContentObserver(SMS_URI, true, new ContentObserver(workHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    // Every change posts the same empty message; handleMessage ignores its content
                    // and does a full re-read.
                    workHandler.sendEmptyMessage(0);
                }
            });
        } catch (SecurityException e) {
            // no SMS store on this device: the item keeps no hooks
            Crashlytics.logException(e);
        }
        // First read, so the counts and rows fill even if the store never changes.
        workHandler.sendEmptyMessage(0);
    }

    /**
     * Synchronized so two callers asking for the same component at once cannot create two
     * instances with two observers.
     */
    public static synchronized SmsSlideItem getInstance(Context context, ComponentName component) {
        SmsSlideItem item = (SmsSlideItem) INSTANCES.get(component);
        if (item == null) {
            item = new SmsSlideItem(context, component);
            INSTANCES.put(component, item);
        }
        return item;
    }

    /** @return the default SMS app's package, or null */
    public static String getDefaultSmsPackage(Context context) {
        // From KitKat the platform names the default SMS app; older releases go through
        // getDefaultHandler with an smsto: SENDTO intent.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? Telephony.Sms.getDefaultSmsPackage(context)
                : getDefaultHandler(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
    }

    /**
     * Reads the newest message of every conversation and the unread count, then builds the rows of
     * the newest conversations.
     */
    @Override
    public boolean handleMessage(Message msg) {
        ContentResolver resolver = context.getContentResolver();
        Map latest = new LinkedHashMap();
        int unread = 0;
        Cursor cursor = null;
        try {
            // Newest first, so the first row seen for each thread_id is that conversation's latest
            // message.
            cursor = resolver.query(SMS_URI, PROJECTION, null, null, "date DESC");
            while (cursor != null && cursor.moveToNext()) {
                // Boxed so it can key the LinkedHashMap, whose insertion order keeps the
                // conversations newest first.
                Long thread = cursor.getLong(0);
                // Rows without an address are skipped, so an older row of the same thread may
                // stand for it: thread 7 with a newest row lacking an address and an older one
                // from 555 shows the 555 message.
                if (!latest.containsKey(thread) && !TextUtils.isEmpty(cursor.getString(1))) {
                    latest.put(thread, new String[]{cursor.getString(1), cursor.getString(2)});
                }
            }
            // Closed here because the variable is reused below; the finally block only closes
            // whichever cursor it holds last.
            WallpaperHelper.closeCursor(cursor);
            cursor = resolver.query(SMS_URI, new String[]{"_id"}, "read=? AND type=?", UNREAD_ARGS, null);
            // Only the row count is used, so the query projects just _id; a null cursor counts as
            // zero unread.
            unread = cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            WallpaperHelper.closeCursor(cursor);
        }

        ArrayList newRows = new ArrayList();
        ContactLookup contacts = ContactLookup.getInstance(context);
        for (Object value : latest.values()) {
            // Contact lookups and drawables are made for at most MAX_ROWS conversations, newest
            // first.
            if (newRows.size() >= MAX_ROWS) {
                break;
            }
            String[] message = (String[]) value;
            String address = message[0];
            ContactInfo contact = contacts.lookupContact(address);
            // Falls back to the app's own icon when there is no contact or the contact has no
            // photo.
            Drawable icon = contact != null && contact.photo != null ? new BitmapDrawable(context.getResources(), contact.photo) : getIcon();
            String title = contact != null && !TextUtils.isEmpty(contact.name) ? contact.name : address;
            // Tapping the row opens a compose screen addressed to that sender.
            Intent reply = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", address, null));
            newRows.add(new HookItem(context, icon, title, message[1], reply));
        }
        // Published only after every row is built, so getHookItems never sees a half-filled list.
        rows = newRows;
        threadCount = latest.size();
        unreadCount = unread;
        return true;
    }

    @Override
    public int getCount() {
        return unreadCount;
    }

    @Override
    public ArrayList getHookItems() {
        ArrayList all = rows;
        // maxItems comes from the superclass; with maxItems 2 and 3 rows the first two are
        // returned, with 1 row just that one, always as a new list that callers may change.
        return new ArrayList(all.subList(0, Math.min(maxItems, all.size())));
    }

    @Override
    protected int getRowTotal() {
        // Counts every conversation read, not just the built rows, so callers can tell more
        // conversations exist than are shown.
        return threadCount;
    }
}
