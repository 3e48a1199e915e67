/*
 * Owns custom.db, whose app list and selected app list tables each store rows of component names.
 * A new database gets both tables at version 3 directly. An older file is brought forward by
 * onUpgrade, which calls the update2VersionN methods by reflection one version at a time. Any
 * failed step triggers a drop and rebuild. Callers share one instance from getInstance, and the
 * first upgrade step needs the weakly held context to reach the PackageManager.
 */
package com.mobile.onelocker.db;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dolphin.app.track.log.TrackLogger;
import com.mobile.app.AppContext;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

class CustomAppDBHelper extends SQLiteOpenHelper {
    private static CustomAppDBHelper instance = null;
    /**
     * Weak, so the helper does not keep the context alive. If it has been collected,
     * update2Version2 reports failure and onUpgrade rebuilds.
     */
    private WeakReference contextRef;

    private CustomAppDBHelper(Context context) {
        // onUpgrade finds each step by name, so raising this version needs a matching
        // update2VersionN method.
        super(context, "custom.db", null, 3);
        this.contextRef = new WeakReference(context);
    }

    /**
     * Lazily built once from the application context and shared by every caller.
     */
    public static synchronized CustomAppDBHelper getInstance() {
        CustomAppDBHelper customAppDBHelper;
        // The method and this block both lock the class object, so even concurrent first calls
        // construct only one helper.
        synchronized (CustomAppDBHelper.class) {
            if (instance == null) {
                // Built from AppContext, which therefore must be initialized first.
                instance = new CustomAppDBHelper(AppContext.getContext());
            }
            customAppDBHelper = instance;
        }
        return customAppDBHelper;
    }

    // Invoked by name from onUpgrade
    private boolean update2Version2(SQLiteDatabase db) {
        boolean updated;
        Context context = (Context) this.contextRef.get();
        // Without a context package names cannot be resolved, so the step fails before touching
        // any table.
        if (context == null) {
            updated = false;
        } else {
            db.beginTransaction();
            // Reuses the create statement of the final layout, renaming its table to the temporary
            // name.
            db.execSQL("CREATE TABLE table_applist(_id INTEGER PRIMARY KEY AUTOINCREMENT, component_name TEXT);".replaceFirst("table_applist", "table_applist_temp"));
            // SELECT * copies the two old columns by position, so component_name briefly holds the
            // package name until the rows are rewritten below.
            db.execSQL("INSERT INTO " + "table_applist_temp" + " SELECT * FROM " + "table_applist");
            // The old package_name column is read from the original table, which still exists at
            // this point.
            Cursor cursor = db.query("table_applist", new String[]{"_id", "package_name"}, null, null, null, null, null);
            if (cursor != null) {
                PackageManager pm = context.getPackageManager();
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    if (packageName != null) {
                        // The launcher activity of the package supplies the component to store.
                        Intent i = pm.getLaunchIntentForPackage(packageName);
                        if (i != null) {
                            ComponentName cn = i.getComponent();
                            if (cn != null) {
                                // A row with _id 5 and a package whose launcher is
                                // com.example/.Main ends up with component_name
                                // "com.example/.Main".
                                db.execSQL("UPDATE table_applist_temp set component_name = ? where _id = " + id, new Object[]{cn.flattenToString()});
                                continue;
                            }
                        }
                        // Packages with no launch intent or component are dropped. Rows whose
                        // package_name is null keep their copied value.
                        db.execSQL("DELETE FROM table_applist_temp WHERE _id = " + id);
                    }
                }
                WallpaperHelper.closeCursor(cursor);
            }
            // Dropping the old table and renaming the copy leaves table_applist with the new
            // column layout.
            db.execSQL("DROP TABLE table_applist");
            db.execSQL("ALTER TABLE " + "table_applist_temp" + " RENAME TO " + "table_applist");
            db.setTransactionSuccessful();
            db.endTransaction();
            updated = true;
        }
        return updated;
    }

    // Invoked by name from onUpgrade
    private boolean update2Version3(SQLiteDatabase db) {
        boolean updated = true;
        db.beginTransaction();
        try {
            // Version 3 only adds the selected list table. A failure rolls back and returns false,
            // so onUpgrade rebuilds.
            db.execSQL("CREATE TABLE table_selected_applist(_id INTEGER PRIMARY KEY AUTOINCREMENT, component_name TEXT);");
            db.setTransactionSuccessful();
        } catch (Exception x) {
            x.printStackTrace();
            updated = false;
        } finally {
            db.endTransaction();
        }
        return updated;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database gets the final layout of both tables here, so no upgrade step runs for
        // it.
        db.execSQL("CREATE TABLE table_applist(_id INTEGER PRIMARY KEY AUTOINCREMENT, component_name TEXT);");
        db.execSQL("CREATE TABLE table_selected_applist(_id INTEGER PRIMARY KEY AUTOINCREMENT, component_name TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        boolean success = true;
        // Steps run in order from oldVersion + 1 up to newVersion; going from 1 to 3 runs
        // update2Version2 and then update2Version3.
        int i = oldVersion + 1;
        while (true) {
            // Each successful step raises i, and the loop ends with success still true once i
            // passes newVersion. Going from 2 to 3 runs update2Version3 alone.
            if (i <= newVersion) {
                try {
                    // getDeclaredMethod finds private methods of the runtime class, and
                    // setAccessible allows invoking them.
                    Method m = getClass().getDeclaredMethod("update2Version" + i, new Class[]{SQLiteDatabase.class});
                    m.setAccessible(true);
                    Boolean ret = (Boolean) m.invoke(this, new Object[]{db});
                    // A false or null result, a missing method, or a thrown exception stops the
                    // chain, and no later step runs.
                    if (ret == null || !ret.booleanValue()) {
                        success = false;
                        break;
                    }
                    success = ret.booleanValue();
                    i++;
                } catch (Exception e) {
                    TrackLogger.error(CustomAppDB.TAG, "error when update CustomAppDB to version " + i + "\n" + "the statckTrace : " + e.toString());
                    success = false;
                    break;
                }
            } else {
                break;
            }
        }
        // Any failed step falls back to dropping table_applist and recreating the schema, which
        // discards the saved app list.
        if (!success) {
            db.execSQL("DROP TABLE IF EXISTS table_applist");
            onCreate(db);
        }
    }
}
