/*
 * Caches a reflective handle to a hidden View method. findMethod searches the candidate names once
 * under a lock and records the outcome, and clearDisplayList invokes whatever it found on the
 * given view. A lookup that found nothing is cached as null too, so later calls cost only the flag
 * check.
 */
package com.mobile.onelocker.util;

import android.view.View;

import java.lang.reflect.Method;

/**
 * Frees what a view's hardware display list still holds (for the wallpaper: the drawable of a
 * finished cross-fade), so it is recorded afresh on the next draw. The platform keeps this call
 * hidden and has renamed it over the versions, so it is looked up by reflection once.
 */
public final class DisplayListUtils {

    /**
     * Names of the hidden no-argument View method, newest first.
     */
    private static final String[] METHOD_NAMES = { "resetDisplayList", "clearDisplayList" };

    /**
     * Null until a name matches, and stays null if none does.
     */
    private static Method clearMethod;

    /**
     * Set before the search, so a failed lookup is never tried again.
     */
    private static boolean looked;

    private DisplayListUtils() {
    }

    /**
     * Does nothing where the platform has no such method.
     */
    public static void clearDisplayList(View view) {
        Method method = findMethod();
        if (method != null) {
            try {
                // Invoked with no arguments, as both names were looked up as no-argument methods.
                method.invoke(view);
            } catch (Exception e) {
                // The platform refused the call; the display list is then rebuilt on the next
                // draw as usual.
            }
        }
    }

    private static synchronized Method findMethod() {
        if (!looked) {
            looked = true;
            for (String name : METHOD_NAMES) {
                try {
                    Method method = View.class.getDeclaredMethod(name);
                    // getDeclaredMethod also returns non-public methods, which invoke refuses
                    // unless access is granted here.
                    method.setAccessible(true);
                    clearMethod = method;
                    break;
                } catch (Exception e) {
                    // Not on this platform version; try the next name.
                }
            }
        }
        return clearMethod;
    }
}
