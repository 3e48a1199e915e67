/*
 * Base for the lock-screen app slots. It keeps a component and the application context, and loads
 * the icon and label lazily from the package manager. It launches the component, or a row's
 * intent, through startAndUnlock, which also hides the locker. Subclasses override its defaults:
 * getCount for the badge, and getHookItems and getRowTotal for the rows, with maxItems linking the
 * two in hasMore and getMoreTitle. Identity is the component, so items of different subclasses for
 * one component are equal.
 */
package com.mobile.onelocker.slidable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.service.UpdateStaticticsService;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;

/**
 * One app slot of the lock screen. Sliding the icon launches the app; items with hooks also offer
 * rows (history entries, calls, messages) that run an action of their own. Two items are equal
 * when they stand for the same component.
 */
public abstract class SlideItem {
    /**
     * Always the application context, or null for a placeholder, whose methods return before they
     * touch it.
     */
    protected final Context context;
    private final ComponentName component;
    private Drawable icon;
    private String label;
    /**
     * Row cap used by hasMore and getMoreTitle; it is three unless setMaxItems changes it.
     */
    protected int maxItems = 3;

    /**
     * A null context and component make a placeholder without icon, label or launch target.
     */
    protected SlideItem(Context context, ComponentName component) {
        // The application context outlives any activity, so cached items such as
        // BrowserSlideItem's do not keep one alive.
        this.context = context == null ? null : context.getApplicationContext();
        this.component = component;
    }

    /**
     * @return the package of the default handler of the intent, or null when there is none or the
     * user has not picked a default among several
     */
    static String getDefaultHandler(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the match to activities in the DEFAULT category, which
        // implicit starts require.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    /**
     * Starts an activity for a row or the app itself and takes the lock screen away, since sliding
     * an icon or picking a hook unlocks.
     */
    static void startAndUnlock(Context context, Intent intent) {
        WallpaperHelper.startActivitySafely(context, intent);
        LockerViewController.getInstance().hide();
    }

    /**
     * Loaded once from the package manager; null when the app is gone.
     */
    public Drawable getIcon() {
        if (icon == null && component != null) {
            try {
                // Not cached on failure: while the field stays null, each call asks the package
                // manager again.
                icon = context.getPackageManager().getActivityIcon(component);
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled: no icon
            }
        }
        return icon;
    }

    public String getLabel() {
        if (label == null && component != null) {
            // Cached once it is non-null, like the icon.
            label = WallpaperHelper.getActivityLabel(context, component);
        }
        return label;
    }

    public String getPackageName() {
        return component == null ? null : component.getPackageName();
    }

    public ComponentName getComponent() {
        return component;
    }

    /**
     * @return the number shown on the icon's badge; 0 hides the badge
     */
    public int getCount() {
        return 0;
    }

    /**
     * Starts the app's launcher activity and has the launch counted for the smart list. The
     * position is the slot the icon was slid from.
     */
    public void launch(int position) {
        if (component == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(component);
        // Together with MAIN and LAUNCHER, this mirrors the intent a launcher uses to open an app.
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startAndUnlock(context, intent);
        // Counted only after the start call; a placeholder has already returned above and is never
        // counted.
        UpdateStaticticsService.sendUnlockApp(context, component);
    }

    /**
     * @return a new list of the rows shown when the icon is held; empty for plain apps
     */
    public ArrayList getHookItems() {
        return new ArrayList();
    }

    /**
     * How many rows getHookItems returns at most.
     */
    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    /**
     * @return how many rows there are in all, shown or not; none for plain apps
     */
    protected int getRowTotal() {
        return 0;
    }

    /**
     * @return true when more rows exist than getHookItems returns
     */
    public boolean hasMore() {
        // Strictly greater: with maxItems 3, a total of 3 shows every row and gets no more title.
        return getRowTotal() > maxItems;
    }

    /**
     * @return the text telling how many rows were left out, or null
     */
    public String getMoreTitle() {
        // The format argument is the hidden count; for example, a total of 7 with maxItems 3
        // passes 4.
        return hasMore() ? context.getString(R.string.slide_more_items, getRowTotal() - maxItems) : null;
    }

    /**
     * @return true for a placeholder or an app whose activity is no longer installed
     */
    public boolean isInvalid() {
        if (component == null) {
            return true;
        }
        try {
            // Flags of 0 are enough, because only the NameNotFoundException matters and the
            // returned info is discarded.
            context.getPackageManager().getActivityInfo(component, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Placeholders (no component) equal only themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (component == null || !(o instanceof SlideItem)) {
            return false;
        }
        return component.equals(((SlideItem) o).component);
    }

    @Override
    public int hashCode() {
        // An identity hash for placeholders keeps hashCode consistent with equals, which matches
        // them only to themselves.
        return component == null ? System.identityHashCode(this) : component.hashCode();
    }
}
