/*
 * Stand-in for the maker's base library class com.mobile.app.AppContext (not available here):
 * the process-wide application Context, set once by the Application before anything reads it.
 */
package com.mobile.app;

import android.content.Context;
import android.content.ContextWrapper;

public final class AppContext extends ContextWrapper {

    private static AppContext instance;

    private AppContext(Context base) {
        super(base);
    }

    /** Called first by the Application's attachBaseContext. */
    public static void init(Context context) {
        instance = new AppContext(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static AppContext getContext() {
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext get() {
        return instance;
    }
}
