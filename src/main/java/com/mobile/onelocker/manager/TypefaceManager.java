/*
 * Holds one AssetManager from the application context and three Typeface fields, each filled on
 * its getter's first call and then reused. The getters are not synchronized, so two threads
 * calling the same getter for the first time may each load the font, and the last assignment is
 * kept.
 */
package com.mobile.onelocker.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * Loads the lock-screen fonts from the app's assets once and shares them. A font that can't be
 * loaded is returned as null, and the views keep their default font.
 */
public final class TypefaceManager {
    private static final String LIGHT_FONT = "fonts/Roboto-Light.ttf";
    private static final String THIN_FONT = "fonts/Roboto-Thin.ttf";
    private static final String REGULAR_FONT = "fonts/Roboto-Regular.ttf";

    private static TypefaceManager instance = null;

    /**
     * Taken from the application context, so the static instance keeps no activity alive.
     */
    private final AssetManager assets;
    private Typeface lightTypeface;
    private Typeface thinTypeface;
    private Typeface regularTypeface;

    /**
     * Lazy and unsynchronized; only the first caller's application context is used.
     */
    public static TypefaceManager getInstance(Context context) {
        if (instance == null) {
            instance = new TypefaceManager(context);
        }
        return instance;
    }

    private TypefaceManager(Context context) {
        this.assets = context.getApplicationContext().getAssets();
    }

    private Typeface load(String path) {
        try {
            return Typeface.createFromAsset(assets, path);
        } catch (RuntimeException e) {
            // createFromAsset throws when the asset is missing or is no font.
            e.printStackTrace();
            // The field stays null after a failure, so every later getter call tries the load
            // again and prints another stack trace.
            return null;
        }
    }

    public final Typeface getLightTypeface() {
        if (lightTypeface == null) {
            lightTypeface = load(LIGHT_FONT);
        }
        return lightTypeface;
    }

    public final Typeface getThinTypeface() {
        if (thinTypeface == null) {
            thinTypeface = load(THIN_FONT);
        }
        return thinTypeface;
    }

    public final Typeface getRegularTypeface() {
        if (regularTypeface == null) {
            regularTypeface = load(REGULAR_FONT);
        }
        return regularTypeface;
    }
}
