/*
 * Holds four server-driven boolean switches read back from preferences. load builds a fresh
 * snapshot on each call, and any missing key defaults to false. equals compares two snapshots
 * field by field, so a caller can tell whether a newly received set differs. describe renders the
 * switches as one line of text.
 */
package com.mobile.onelocker.slidable;

import android.content.Context;

import com.mobile.app.AppContext;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

/**
 * Switches the settings server sends: tracking privacy, encryption of push and update traffic and
 * whether Picks is shown. LockerSettings stores a received set in the default preferences; load
 * reads it back from there, every switch off until the server said otherwise.
 */
public final class ServerSettings {
    public Boolean trackPrivacy;
    public Boolean encryptPush;
    public Boolean encryptUpdate;
    public Boolean showPicks;

    public static ServerSettings load() {
        Context context = AppContext.getContext();
        ServerSettings settings = new ServerSettings();
        // Keys must match those LockerSettings writes; the false default covers a set that was
        // never received.
        settings.trackPrivacy = WallpaperHelper.getBooleanPreference(context, null, "track_privacy", false);
        settings.encryptPush = WallpaperHelper.getBooleanPreference(context, null, "encrypt_push", false);
        settings.encryptUpdate = WallpaperHelper.getBooleanPreference(context, null, "encrypt_update", false);
        settings.showPicks = WallpaperHelper.getBooleanPreference(context, null, "is_show_picks", false);
        return settings;
    }

    public String describe() {
        // Fields are printed as they are, so an unset field appears as null.
        return "trackPrivacy=" + trackPrivacy + ", encryptPush=" + encryptPush
                + ", encryptUpdate=" + encryptUpdate + ", showPicks=" + showPicks;
    }

    private static boolean same(Boolean a, Boolean b) {
        // Null-safe: two nulls match, but a null and a value do not.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServerSettings)) {
            return false;
        }
        ServerSettings other = (ServerSettings) o;
        return same(trackPrivacy, other.trackPrivacy) && same(encryptPush, other.encryptPush)
                && same(encryptUpdate, other.encryptUpdate) && same(showPicks, other.showPicks);
    }
}
