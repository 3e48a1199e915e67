/*
 * Stand-in for the maker's app-tracking library store (not available here): an SQLite table of
 * launched components with a launch count ("recent") and the time of the last launch. Rows come
 * from AppStatisticsService.updateStatistics; queryAll lists the most launched first, the most
 * recently used first among equal counts. Listeners are held weakly and told on the main thread.
 */
package com.dolphin.app.track.track;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class TrackDB {

    private static final String TABLE = "track";
    private static final String COLUMN_COMPONENT = "componentname";
    private static final String COLUMN_RECENT = "recent";
    private static final String COLUMN_LAST_TIME = "last_time";

    private static final WeakHashMap<DataChangeListener, Boolean> listeners = new WeakHashMap<DataChangeListener, Boolean>();
    private static Helper helper;

    private TrackDB() {
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "app_track.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_COMPONENT + " TEXT NOT NULL UNIQUE, "
                    + COLUMN_RECENT + " INTEGER NOT NULL DEFAULT 0, "
                    + COLUMN_LAST_TIME + " INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase open(Context context) {
        if (helper == null) {
            Context app = context.getApplicationContext();
            helper = new Helper(app != null ? app : context);
        }
        return helper.getWritableDatabase();
    }

    /** Every tracked component, columns componentname and recent (plus last_time). */
    public static Cursor queryAll(Context context) {
        return open(context).query(TABLE, new String[]{"_id", COLUMN_COMPONENT, COLUMN_RECENT, COLUMN_LAST_TIME},
                null, null, null, null,
                COLUMN_RECENT + " DESC, " + COLUMN_LAST_TIME + " DESC, _id DESC");
    }

    public static void addListener(DataChangeListener listener) {
        synchronized (listeners) {
            listeners.put(listener, Boolean.TRUE);
        }
    }

    /** Removes every activity of the package (rows "pkg/..."). */
    public static void deleteByPackage(Context context, String pkg) {
        String prefix = pkg + "/";
        int deleted = open(context).delete(TABLE,
                "substr(" + COLUMN_COMPONENT + ", 1, length(?)) = ?", new String[]{prefix, prefix});
        if (deleted > 0) {
            notifyListeners();
        }
    }

    /**
     * launched: count one launch and stamp the time, adding the row if needed. Otherwise only add
     * the row (count 0) when the component is not tracked yet.
     */
    public static void update(Context context, String component, boolean launched, boolean notify) {
        SQLiteDatabase db = open(context);
        long now = System.currentTimeMillis();
        boolean changed;
        db.beginTransaction();
        try {
            int updated = 0;
            if (launched) {
                SQLiteStatement statement = db.compileStatement("UPDATE " + TABLE + " SET "
                        + COLUMN_RECENT + " = " + COLUMN_RECENT + " + 1, " + COLUMN_LAST_TIME + " = ? WHERE "
                        + COLUMN_COMPONENT + " = ?");
                statement.bindLong(1, now);
                statement.bindString(2, component);
                updated = statement.executeUpdateDelete();
                statement.close();
            }
            if (updated == 0) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_COMPONENT, component);
                values.put(COLUMN_RECENT, launched ? 1 : 0);
                values.put(COLUMN_LAST_TIME, now);
                changed = db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
            } else {
                changed = true;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (changed && notify) {
            notifyListeners();
        }
    }

    private static void notifyListeners() {
        final List<DataChangeListener> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<DataChangeListener>(listeners.keySet());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DataChangeListener listener : snapshot) {
                    listener.onDataChanged();
                }
            }
        });
    }
}
