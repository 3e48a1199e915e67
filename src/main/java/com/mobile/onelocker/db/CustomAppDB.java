/*
 * Keeps two lists of component names in the SQLite database from CustomAppDBHelper: table_applist
 * holds ComponentNames flattened to strings, and table_selected_applist holds raw strings. Changes
 * to table_applist go through syncAppList or removePackageApps, which post an AppListNotifier to
 * the main looper so registered listeners hear of them on the main thread. Writes to the selected
 * table notify no one. Reads of table_applist check each row against the PackageManager again, so
 * uninstalled apps drop out on load as well as on insert. Most errors are caught and printed,
 * leaving empty lists, zero counts or false.
 */
package com.mobile.onelocker.db;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dolphin.app.track.track.DataChangeListener;
import com.mobile.app.AppContext;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.slidable.SlideItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class CustomAppDB {
    /**
     * Bound to the main looper, so each notification posted through it runs on the UI thread
     * whatever thread wrote the data.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static final String TAG = CustomAppDB.class.getSimpleName();
    /**
     * The listeners are the keys and are held weakly, so the garbage collector drops one that is
     * no longer referenced elsewhere; the stored value is not read, and the map serves as a set.
     */
    static final WeakHashMap listeners = new WeakHashMap();

    /**
     * Returns the new row id, -1 if SQLite reports an insert failure, or 0 if an exception is
     * thrown; the transaction then rolls back because it was never marked successful.
     */
    private static long insertRow(String table, ContentValues values) {
        SQLiteDatabase db = CustomAppDBHelper.getInstance().getWritableDatabase();
        long ret = 0;
        try {
            db.beginTransaction();
            ret = db.insert(table, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        return ret;
    }

    /**
     * Inserts each element as one component_name row in a single transaction. Elements must be
     * Strings, and any exception rolls back all rows inserted before it.
     */
    private static long insertComponentNames(String table, ArrayList values) {
        SQLiteDatabase db = CustomAppDBHelper.getInstance().getWritableDatabase();
        long ret = 0;
        try {
            db.beginTransaction();
            int size = values.size();
            for (int i = 0; i < size; i++) {
                String value = (String) values.get(i);
                ContentValues cv = new ContentValues();
                cv.put("component_name", value);
                db.insert(table, null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        return ret;
    }

    /**
     * Returns null instead of throwing on an SQLException or IllegalStateException, so callers
     * must null-check the cursor and close it.
     */
    private static Cursor queryTable(String table, String[] columns, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = CustomAppDBHelper.getInstance().getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, null);
        } catch (SQLException e) {
            Log.i("data", "SQLException when query in " + table + ", " + selection);
        } catch (IllegalStateException e) {
            Log.i("data", "IllegalStateException when query in " + table + ", " + selection);
        }
        return cursor;
    }

    /**
     * Returns the stored components whose activities still resolve. Rows that fail to unflatten or
     * no longer resolve are skipped. Any other exception ends the scan, and the list keeps whatever
     * was read before it.
     */
    public static List loadAppList() {
        Cursor cursor = null;
        List apps = new ArrayList();
        try {
            SQLiteDatabase db = CustomAppDBHelper.getInstance().getReadableDatabase();
            // A null database leaves the cursor null, so the method returns an empty list.
            if (db != null) {
                cursor = db.query("table_applist", null, null, null, null, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                PackageManager pm = AppContext.getContext().getPackageManager();
                // Throws if the column is absent; the outer catch then ends the scan with the list
                // still empty.
                int index = cursor.getColumnIndexOrThrow("component_name");
                do {
                    // Stored strings have the package/class form from flattenToString; an
                    // unparseable one gives null and is skipped.
                    ComponentName cn = ComponentName.unflattenFromString(cursor.getString(index));
                    try {
                        if (cn != null && pm.getActivityInfo(cn, 0) != null) {
                            apps.add(cn);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // An app uninstalled since: its row is skipped.
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            WallpaperHelper.closeCursor(cursor);
        }
        return apps;
    }

    public static void addListener(DataChangeListener listener) {
        // A listener added twice is kept once, since it is a map key.
        listeners.put(listener, true);
    }

    public static void removePackageApps(String pkg) {
        SQLiteDatabase db = CustomAppDBHelper.getInstance().getWritableDatabase();
        // Matches flattened names that begin with the package and a slash: for pkg com.example,
        // com.example/com.example.Main matches but com.example2/.Main does not.
        String selection = "component_name like ?";
        try {
            // Listeners are told only when at least one row was deleted; if the delete throws, the
            // exception is printed and nobody is notified.
            if (db.delete("table_applist", selection, new String[]{pkg + "/%"}) > 0) {
                notifyListeners();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole of table_applist with the components whose isInvalid() is false.
     */
    public static void syncAppList(ArrayList components) {
        List apps = new ArrayList();
        Iterator it = components.iterator();
        while (it.hasNext()) {
            SlideItem item = (SlideItem) it.next();
            ComponentName cn = item.getComponent();
            if (!item.isInvalid()) {
                apps.add(cn);
            }
        }
        int ret = clearAppList();
        // With no valid items, listeners hear of it only if the clear removed rows: 3 rows deleted
        // gives one notification, 0 deleted gives none.
        if (apps.isEmpty()) {
            if (ret > 0) {
                notifyListeners();
                return;
            }
            return;
        }
        // A non-empty list always notifies, even when every component is skipped as uninstalled.
        insertAppList(apps);
        notifyListeners();
    }

    /**
     * Checks each component with getActivityInfo again, so an app uninstalled since the list was
     * built is not written; all inserts share one transaction, which rolls back if any other
     * exception is thrown.
     */
    private static void insertAppList(List apps) {
        PackageManager pm = AppContext.getContext().getPackageManager();
        SQLiteDatabase db = CustomAppDBHelper.getInstance().getWritableDatabase();
        try {
            db.beginTransaction();
            Iterator it = apps.iterator();
            while (it.hasNext()) {
                ComponentName cn = (ComponentName) it.next();
                try {
                    if (pm.getActivityInfo(cn, 0) != null) {
                        db.execSQL("INSERT INTO table_applist(component_name) values(?)", new Object[]{cn.flattenToString()});
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // skip components that are no longer installed
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the stored strings unchecked against the PackageManager, or an empty list if the
     * query failed or threw.
     */
    public static ArrayList getSelectedApps() {
        ArrayList names = new ArrayList();
        Cursor cursor = queryTable("table_selected_applist", null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow("component_name");
                do {
                    names.add(cursor.getString(index));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return names;
    }

    public static void addSelectedApp(String component_name) {
        ContentValues cv = new ContentValues();
        cv.put("component_name", component_name);
        insertRow("table_selected_applist", cv);
    }

    public static void addSelectedApps(ArrayList applist) {
        insertComponentNames("table_selected_applist", applist);
    }

    /**
     * Deletes every row whose name matches exactly; it catches nothing, so a database exception
     * reaches the caller, and no listeners are notified.
     */
    public static void removeSelectedApp(String component_name) {
        SQLiteDatabase database = CustomAppDBHelper.getInstance().getWritableDatabase();
        String[] values = {component_name};
        String where = "component_name=?";
        database.delete("table_selected_applist", where, values);
    }

    public static boolean isSelectedApp(String component_name) {
        String[] projection = {"_id"};
        String selection = "component_name=?";
        String[] selectionArgs = {component_name};
        Cursor cursor = null;
        try {
            cursor = queryTable("table_selected_applist", projection, selection, selectionArgs);
            // A null cursor from queryTable, zero rows or any exception all give false.
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            WallpaperHelper.closeCursor(cursor);
        }
    }

    private static void notifyListeners() {
        // Posting instead of calling directly runs the callbacks later on the main thread, after
        // the current write has returned.
        mainHandler.post(new AppListNotifier());
    }

    /**
     * Returns the number of deleted rows, or 0 if the delete throws; syncAppList uses this count
     * to decide whether to notify.
     */
    private static int clearAppList() {
        SQLiteDatabase db = CustomAppDBHelper.getInstance().getWritableDatabase();
        int ret = 0;
        try {
            ret = db.delete("table_applist", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
