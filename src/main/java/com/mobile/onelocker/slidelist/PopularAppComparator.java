/*
 * Orders components so that installed apps from a fixed popular list come before all others, with
 * remaining ties settled by usage. The static list of launch components is adjusted once at class
 * load to each installed package's real launch activity. refresh keeps the entries whose package
 * is launchable and orders them by the current usage list. The first time the stored flag is
 * unset, refresh also sends them to UpdateStaticticsService. Until refresh runs the popular list
 * is empty, and compare falls back to usage order alone.
 */
package com.mobile.onelocker.slidelist;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mobile.app.AppContext;
import com.mobile.log.AppLogger;
import com.mobile.onelocker.service.UpdateStaticticsService;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class PopularAppComparator implements Comparator {
    /**
     * Shared by all instances and filled in the static block, which needs AppContext ready before
     * the class loads.
     */
    private final static ArrayList defaultPopularApps = new ArrayList();

    static {

        defaultPopularApps.add(new ComponentName("com.facebook.katana", "com.facebook.katana.LoginActivity"));

        defaultPopularApps.add(new ComponentName("com.twitter.android", "com.twitter.android.StartActivity"));

        defaultPopularApps.add(new ComponentName("com.whatsapp", "com.whatsapp.Main"));

        defaultPopularApps.add(new ComponentName("com.android.mms", "com.android.mms.ui.ConversationComposer"));

        defaultPopularApps.add(new ComponentName("com.android.contacts", "com.android.contacts.activities.DialtactsActivity"));

        defaultPopularApps.add(new ComponentName("mobi.mgeek.TunnyBrowser", "mobi.mgeek.TunnyBrowser.BrowserActivity"));

        defaultPopularApps.add(new ComponentName("com.google.android.gm", "com.google.android.gm.ConversationListActivityGmail"));

        defaultPopularApps.add(new ComponentName("com.google.android.youtube", "com.google.android.youtube.app.honeycomb.Shell$HomeActivity"));

        defaultPopularApps.add(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));

        defaultPopularApps.add(new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchActivity"));

        defaultPopularApps.add(new ComponentName("com.evernote.world", "com.evernote.ui.HomeActivity"));

        defaultPopularApps.add(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));

        defaultPopularApps.add(new ComponentName("com.google.android.talk", "com.google.android.talk.SigningInActivity"));

        PackageManager pm = AppContext.get().getPackageManager();
        // Replaces each entry with the launch activity its package declares when the package is
        // installed and has one; other entries keep the listed component.
        for (int i = 0,count = defaultPopularApps.size(); i < count; i++) {
            ComponentName cn = (ComponentName)defaultPopularApps.get(i);
            Intent popIntent = pm.getLaunchIntentForPackage(cn.getPackageName());
            if (popIntent != null) {
                ComponentName launchComponent = popIntent.getComponent();
                if (launchComponent != null)
                    defaultPopularApps.set(i, launchComponent);
            }
        }
    }


    private final UsageSorter usageComparator;
    private final ArrayList popularApps;
    /**
     * Mirrors the stored has_init_pop_app flag, so the initial list is sent only while that flag
     * is false.
     */
    private boolean initialized;

    public PopularAppComparator() {
        this.usageComparator = new UsageSorter();

        this.popularApps = new ArrayList();

        initialized = WallpaperHelper.getBooleanPreference(AppContext.get(), null, "has_init_pop_app", false);
    }

    public final void refresh() {
        usageComparator.reloadUsage();

        final PackageManager pm = AppContext.get().getPackageManager();
        popularApps.clear();
        for (ComponentName cn : (ArrayList<ComponentName>)defaultPopularApps) {
            // A launch intent exists only for an installed package with a launcher activity, so
            // entries for missing packages drop out.
            Intent popIntent = pm.getLaunchIntentForPackage(cn.getPackageName());
            if (popIntent != null) {
                    popularApps.add(cn);
            }
        }

        // popularApps follows the usage list's order; entries absent from it go last, in
        // ComponentName order among themselves.
        Collections.sort(popularApps, usageComparator.comparator);

        if (!initialized) {
            AppLogger.logDebugPersist("PopularAppComparator", "initPopApp");
            UpdateStaticticsService.sendInitApps(AppContext.get(), popularApps);
            initialized = true;
            WallpaperHelper.putBooleanPreference(AppContext.get(), null, "has_init_pop_app", initialized);
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ComponentName lcn = (ComponentName)lhs;
        ComponentName rcn = (ComponentName)rhs;
        int compared = 0;

        // The popular index decides only when exactly one side is popular; both or neither falls
        // to usage order. With popularApps [A, B], compare(B, X) is 1 - Integer.MAX_VALUE,
        // negative, so B comes first.
        if ((popularApps.contains(lcn) || popularApps.contains(rcn))
            && (!popularApps.contains(lcn) || !popularApps.contains(rcn))) {
            int lindex = popularApps.indexOf(lcn);
            int rindex = popularApps.indexOf(rcn);
            lindex = lindex == -1 ? Integer.MAX_VALUE : lindex;
            rindex = rindex == -1 ? Integer.MAX_VALUE : rindex;

            compared = lindex - rindex;
        }
        else
            compared = usageComparator.compareNames(lcn, rcn);

        return compared;
    }
}
