/*
 * Chooses the slide list page factory by mode and keeps the mode in preferences under
 * slide_list_mode. The constructor reads the stored name, defaulting to AUTO, and createPages
 * delegates to the factory held by the current mode.
 */
package com.mobile.onelocker.manager;

import android.content.Context;
import android.util.SparseArray;

import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.slidelist.SlideListFactory;

public final class SlideListFactoryImpl extends SlideListFactory {
    private SlideMode mode = SlideMode.AUTO;

    public SlideListFactoryImpl(Context context) {
        super(context);
        String value = WallpaperHelper.getStringPreference(AppContext.getContext(), null, "slide_list_mode", SlideMode.AUTO.name());
        AppLogger.logDebugPersist("SlideListFactoryImpl", "init slide list mode as " + value);
        // valueOf throws IllegalArgumentException if the stored string names no SlideMode.
        this.mode = SlideMode.valueOf(value);
    }

    public final SlideMode getMode() {
        return mode;
    }

    /**
     * Returns true only when the mode actually changed and was saved; setting the current mode
     * again writes nothing and returns false, so callers can skip a rebuild.
     */
    public final boolean setMode(SlideMode mode) {
        boolean needUpdate = false;
        if (this.mode != mode) {
            this.mode = mode;
            WallpaperHelper.putStringPreference(AppContext.getContext(), null, "slide_list_mode", mode.name());
            needUpdate = true;
        }
        return needUpdate;
    }

    @Override
    public final SparseArray createPages(Context context) {
        return mode.factory.createPages(context);
    }
}
