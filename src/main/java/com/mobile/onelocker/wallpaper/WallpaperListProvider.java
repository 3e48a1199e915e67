/*
 * Keeps one merged wallpaper list and the state of the server fetch behind it. loadWallpapers
 * rebuilds the list at once from what OnlineWallpaperListProvider has saved and, through
 * setLoading(true), asks it to refresh. That provider answers through onListLoaded or onError,
 * which clear the loading flag, update the list and pass the result to every registered listener.
 * The singleton is made lazily under a lock; the list and flags are plain fields.
 */
package com.mobile.onelocker.wallpaper;

import com.android.volley.VolleyError;
import com.mobile.app.AppContext;
import com.mobile.onelocker.manager.WallpaperController;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobilelocker.onelocker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list the wallpaper settings page shows: the built-in time-of-day and desktop wallpapers
 * first, then the online list that OnlineWallpaperListProvider keeps and fetches. Listeners hear
 * of each fetch's end with the whole list.
 */
public final class WallpaperListProvider implements WallpaperListCallback {

    private static WallpaperListProvider instance;

    private final OnlineWallpaperListProvider onlineProvider;
    /**
     * addListener checks contains, so each listener is held once and told once per result.
     */
    private final List listeners = new ArrayList();
    /**
     * Null until the first loadWallpapers or network result; getWallpapers hands it out as is.
     */
    private List wallpapers;

    /**
     * A fetch is out and has not ended.
     */
    private boolean loading;
    /**
     * The last fetch found the server list unchanged, so there is nothing more to load in this
     * run of the app.
     */
    private boolean complete;

    private WallpaperListProvider() {
        // Passes itself as the callback, so refresh results arrive through onListLoaded and
        // onError.
        onlineProvider = new OnlineWallpaperListProvider(this);
    }

    public static synchronized WallpaperListProvider getInstance() {
        if (instance == null) {
            instance = new WallpaperListProvider();
        }
        return instance;
    }

    /**
     * Rebuilds the list from the saved online list and, unless there is nothing more to load or a
     * fetch is already out, fetches the list from the server.
     */
    public final void loadWallpapers() {
        // Rebuilt on every call, even with a fetch out, so the page shows the saved wallpapers at
        // once.
        wallpapers = merge(onlineProvider.getWallpapers());
        if (!complete && !loading) {
            setLoading(true);
        }
    }

    public final List getWallpapers() {
        return wallpapers;
    }

    public final void addListener(WallpaperListCallback listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public final void removeListener(WallpaperListCallback listener) {
        listeners.remove(listener);
    }

    /**
     * True once the server had nothing new: the page then hides its load footer and a pull only
     * says there is no more.
     */
    public final boolean isComplete() {
        return complete;
    }

    /**
     * true fetches the list from the server again; false stops waiting for the fetch that is out,
     * whose reply then only updates the list.
     */
    public final void setLoading(boolean loading) {
        // false only clears the flag; nothing here cancels the request that is out.
        this.loading = loading;
        if (loading) {
            onlineProvider.refresh();
        }
    }

    @Override
    public final void onListLoaded(List list, boolean isFromNetwork) {
        loading = false;
        // A result not from the network sets complete and leaves the list as loadWallpapers built
        // it; a network result clears complete, so a later load fetches again.
        complete = !isFromNetwork;
        if (isFromNetwork) {
            wallpapers = merge(list);
        }
        List current = wallpapers;
        // Listeners are walked over a copy, so one may remove itself inside its callback.
        for (Object listener : new ArrayList(listeners)) {
            ((WallpaperListCallback) listener).onListLoaded(current, isFromNetwork);
        }
    }

    @Override
    public final void onError(VolleyError error) {
        loading = false;
        // complete is left as it was, so after an error the next loadWallpapers fetches again
        // unless the list was already complete.
        for (Object listener : new ArrayList(listeners)) {
            ((WallpaperListCallback) listener).onError(error);
        }
    }

    /**
     * Two fixed entries always come first: index 0 the time-of-day item (type 3, id "default"),
     * index 1 the desktop item (type 4). Online items follow from index 2; a null online list
     * leaves just those two.
     */
    private static List merge(List online) {
        AppContext context = AppContext.getInstance();
        List list = new ArrayList();

        WallpaperItem timeOfDay = WallpaperHelper.create(3);
        timeOfDay.id = "default";
        timeOfDay.title = context.getString(R.string.wallpaper_title_default);
        list.add(timeOfDay);

        WallpaperItem desktop = WallpaperHelper.create(4);
        desktop.id = WallpaperController.desktopWallpaperPath;
        desktop.title = context.getString(R.string.wallpaper_title_desktop);
        list.add(desktop);

        if (online != null) list.addAll(online);
        return list;
    }
}
