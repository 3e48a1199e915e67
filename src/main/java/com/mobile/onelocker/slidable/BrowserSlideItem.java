/*
 * Turns a browser's shared history into hook rows. getInstance hands out one cached item per
 * component. Its constructor, and every later getCount, asks the package's HistoryManager to
 * refresh. getHookItems only reads what that manager holds and maps each entry to a row that opens
 * the URL in the same browser.
 */
package com.mobile.onelocker.slidable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.mobile.onelocker.monitor.history.HistoryItem;
import com.mobile.onelocker.monitor.history.HistoryManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A supported browser. Its hooks are the recent history entries the browser shares; picking one
 * opens that page in the browser. One instance per component is kept.
 */
public final class BrowserSlideItem extends SlideItem {
    /**
     * Keyed by ComponentName and guarded by the synchronized getInstance; entries are never
     * removed, so an item lives as long as the process.
     */
    private static final Map INSTANCES = new HashMap();

    private final HistoryManager history;

    private BrowserSlideItem(Context context, ComponentName component) {
        super(context, component);
        // Looked up by package name only, with the application context that the superclass stored.
        history = HistoryManager.getInstance(this.context, component.getPackageName());
        history.refresh();
    }

    public static synchronized BrowserSlideItem getInstance(Context context, ComponentName component) {
        BrowserSlideItem item = (BrowserSlideItem) INSTANCES.get(component);
        if (item == null) {
            item = new BrowserSlideItem(context, component);
            INSTANCES.put(component, item);
        }
        return item;
    }

    /**
     * Called whenever a page binds the icon, which is when the history is loaded again. Browsers
     * have no badge.
     */
    @Override
    public int getCount() {
        history.refresh();
        return 0;
    }

    /**
     * The entries loaded so far; cheap, since the touch handling asks on every move.
     */
    @Override
    public ArrayList getHookItems() {
        ArrayList hooks = new ArrayList();
        List entries = history.getItems();
        for (int i = 0; i < entries.size(); i++) {
            HistoryItem entry = (HistoryItem) entries.get(i);
            // Entries without a URL are skipped, since such a row would have nothing to open.
            if (TextUtils.isEmpty(entry.url)) {
                continue;
            }
            Drawable icon = entry.icon != null ? new BitmapDrawable(context.getResources(), entry.icon) : getIcon();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entry.url));
            // Pinning the package makes the page open in this browser rather than in any handler
            // of the URL.
            intent.setPackage(getPackageName());
            // The URL doubles as the summary and stands in for a missing title.
            hooks.add(new HookItem(context, icon, TextUtils.isEmpty(entry.title) ? entry.url : entry.title, entry.url, intent));
        }
        return hooks;
    }
}
