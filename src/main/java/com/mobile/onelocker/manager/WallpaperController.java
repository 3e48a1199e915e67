/*
 * Keeps the single lock-screen wallpaper state: which wallpaper item is current, the drawable
 * built for it, and the processed drawable shown to listeners. The current item is restored from
 * LockerSettings at construction. setCurrentWallpaper saves it there again whenever
 * saveWallpaperBitmap, saveWallpaperFile or applyWallpaperMode accepts a new item. Accepted
 * changes, time-of-day events for type 3 items, refresh with a live wallpaper and system wallpaper
 * broadcasts all call loadDrawable. loadDrawable picks modeDrawable by item type and starts an
 * IconLoadTask with this controller as its listener, whose result comes back through onLoaded or
 * onLoadFailed. Listeners are held weakly and told code 0 when a new mode drawable is chosen and
 * code 1 when the displayed drawable is set.
 */
package com.mobile.onelocker.manager;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.mobile.app.AppContext;
import com.mobile.client.StreamUtils;
import com.mobile.onelocker.icon.IconLoadListener;
import com.mobile.onelocker.icon.IconLoadTask;
import com.mobile.onelocker.setting.crypto.WallpaperHelper;
import com.mobile.onelocker.wallpaper.WallpaperItem;
import com.mobilelocker.onelocker.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WallpaperController implements IconLoadListener, TimeOfDayListener {
    /**
     * All paths sit in a wallpaper folder under the app's files directory and are resolved once
     * when the class loads, so AppContext must already hold a context by then; the constructor
     * creates the folder if it is missing.
     */
    private static String wallpaperDir = AppContext.getContext().getFilesDir() + "/wallpaper";
    public static final String desktopWallpaperPath = wallpaperDir + "/desktop_wallpaper.png";
    private static String customWallpaperPath = wallpaperDir + "/custom_wallpaper.png";
    /**
     * The single file holding the image for file-backed items (types 2 and 8); loadDrawable
     * decodes it, and both save methods overwrite it by way of tempWallpaperPath.
     */
    public static final String wallpaperPath = wallpaperDir + "/wallpaper";
    private static String tempWallpaperPath = wallpaperDir + "/wallpaper_temp";
    /**
     * Cached static wallpaper or live-wallpaper thumbnail, built lazily by getSystemDrawable and
     * set back to null by clearSystemDrawable and by refresh when a live wallpaper is active.
     */
    Drawable systemDrawable;
    /**
     * Drawable picked by loadDrawable from the current item's type; handed to IconLoadTask and
     * shown as-is by onLoadFailed.
     */
    private Drawable modeDrawable;
    /**
     * Result of the latest IconLoadTask; null from the start of each loadDrawable until onLoaded
     * or onLoadFailed sets it.
     */
    private Drawable displayedDrawable;
    /**
     * Holds WeakReferences to WallpaperListener, so a listener not kept alive elsewhere can be
     * collected and is then skipped.
     */
    private List listeners = new ArrayList();
    private Context context;
    private Resources resources;
    private WallpaperItem wallpaper;
    private BroadcastReceiver receiver;
    private WallpaperChangeHandler handler;

    /**
     * Maps sleeping, evening and night to the night image, and morning and afternoon to their own
     * images; any other value throws IllegalArgumentException. loadDrawable uses the same mapping
     * inline.
     */
    public static int getTimeDrawableRes(TimeOfDay timeOfDay) {
        switch (timeOfDay) {
            case SLEEPING:
            case NIGHT:
            case EVENING: {
                return R.drawable.night;
            }
            case MORNING: {
                return R.drawable.morning;
            }
            case AFTERNOON: {
                return R.drawable.afternoon;
            }
        }
        throw new IllegalArgumentException();
    }

    private static WallpaperController instance = null;

    /**
     * The first call creates the controller; contexts passed to later calls are ignored.
     */
    public static WallpaperController getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperController(context);
        }
        return instance;
    }

    /**
     * Skips null and cleared references; n is 0 when loadDrawable has chosen a new mode drawable
     * and 1 when the displayed drawable has been set.
     */
    private void notifyListeners(int n) {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference weakReference = (WeakReference) iterator.next();
            if (weakReference == null) continue;
            WallpaperListener listener = (WallpaperListener) weakReference.get();
            if (listener == null) continue;
            listener.onWallpaperChanged(n);
        }
    }

    /**
     * Registers with TimeManager, then restores the current item from LockerSettings. The stored
     * value is either one of the custom or desktop paths, or a string from
     * WallpaperHelper.serialize that parse turns back into an item.
     */
    private WallpaperController(Context context) {
        TimeManager.getInstance(context).addListener(this);
        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();
        String wallpaperId = LockerSettings.getWallpaperId();
        if (!TextUtils.isEmpty(wallpaperId)) {
            // A stored custom path becomes a type 2 item; its image is copied into wallpaperPath,
            // and uri is set only when that copy succeeds.
            if (customWallpaperPath.equals(wallpaperId)) {
                this.wallpaper = WallpaperHelper.create(2);
                this.wallpaper.id = customWallpaperPath;
                if (WallpaperHelper.copyFile(customWallpaperPath, wallpaperPath)) {
                    this.wallpaper.uri = wallpaperPath;
                }
            } else if (desktopWallpaperPath.equals(wallpaperId)) {
                this.wallpaper = WallpaperHelper.create(4);
                this.wallpaper.id = desktopWallpaperPath;
            }
        }
        // Neither path matched, so the setting is parsed; when parsing yields null, the built-in
        // time-of-day item with id default is used.
        if (this.wallpaper == null) {
            this.wallpaper = WallpaperHelper.parse(LockerSettings.getWallpaperId());
            if (this.wallpaper == null) {
                this.wallpaper = WallpaperHelper.create(3);
                this.wallpaper.id = "default";
                this.applyWallpaperMode(this.wallpaper);
            }
        }
        File file = new File(wallpaperDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // On each WALLPAPER_CHANGED broadcast the receiver clears systemDrawable and calls
        // loadDrawable.
        this.receiver = new WallpaperChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.WALLPAPER_CHANGED");
        context.registerReceiver(this.receiver, intentFilter);
        // The first drawable load starts here, after the folder exists and the current item is
        // set.
        this.loadDrawable();
        this.handler = new WallpaperChangeHandler(this);
    }

    /**
     * True when a live wallpaper is active, because getWallpaperInfo returns null for a static
     * image.
     */
    public static boolean hasLiveWallpaper(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        return wallpaperManager != null && wallpaperManager.getWallpaperInfo() != null;
    }

    /**
     * Null items and items with a null id are reported to Crashlytics as non-fatal exceptions and
     * rejected.
     */
    private static boolean isValidWallpaper(WallpaperItem wallpaperItem) {
        if (wallpaperItem == null) {
            Crashlytics.logException(new IllegalArgumentException("wallpaper is null"));
        } else {
            if (wallpaperItem.id == null) {
                Crashlytics.logException(new IllegalArgumentException("wallpaper id is null"));
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true without writing when the item is already current. Returns false for an invalid
     * item, a null bitmap, a missing file or a failed copy. JPEG is used when preferJpeg is set or the
     * bitmap has no alpha, PNG otherwise, at quality 100.
     */
    public final boolean saveWallpaperBitmap(Bitmap bitmap, boolean preferJpeg, WallpaperItem wallpaperItem) {
        block6:
        {
            // An invalid item or null bitmap falls through to return false; an item that is
            // already current jumps past the block to return true.
            if (WallpaperController.isValidWallpaper(wallpaperItem) && bitmap != null) {
                if (this.isCurrentWallpaper(wallpaperItem)) break block6;
                // The image goes to tempWallpaperPath first; wallpaperPath keeps the old image
                // until copyFile overwrites it.
                File file = new File(tempWallpaperPath);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    Bitmap.CompressFormat compressFormat = preferJpeg || !bitmap.hasAlpha() ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                    bitmap.compress(compressFormat, 100, fileOutputStream);
                    // Only a successful copy makes the item current and reloads. The temp file is
                    // deleted in both cases, but not when opening it throws.
                    boolean copied = WallpaperHelper.copyFile(tempWallpaperPath, wallpaperPath);
                    if (copied) {
                        this.setCurrentWallpaper(wallpaperItem);
                        this.loadDrawable();
                    }
                    WallpaperHelper.deleteFile(tempWallpaperPath);
                    return copied;
                } catch (FileNotFoundException fileNotFoundException) {
                    fileNotFoundException.printStackTrace();
                    return false;
                } finally {
                    StreamUtils.closeQuietly(fileOutputStream);
                }
            }
            return false;
        }
        return true;
    }

    public final boolean saveWallpaperFile(String sourcePath, WallpaperItem wallpaperItem) {
        block8:
        {
            // A missing source file returns false even when the item is already current, because
            // the existence check comes before the current-item check.
            if (WallpaperController.isValidWallpaper(wallpaperItem) && !TextUtils.isEmpty(sourcePath)) {
                File file = new File(sourcePath);
                if (!file.exists()) {
                    return false;
                }
                if (this.isCurrentWallpaper(wallpaperItem)) break block8;
                FileInputStream fileInputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    fileInputStream = new FileInputStream(sourcePath);
                    // The source is copied into the temp file, then the temp file over
                    // wallpaperPath, so wallpaperPath is written only by copyFile.
                    fileOutputStream = new FileOutputStream(tempWallpaperPath);
                    StreamUtils.copy(fileInputStream, fileOutputStream);
                    boolean copied = WallpaperHelper.copyFile(tempWallpaperPath, wallpaperPath);
                    if (copied) {
                        this.setCurrentWallpaper(wallpaperItem);
                        this.loadDrawable();
                    }
                    WallpaperHelper.deleteFile(tempWallpaperPath);
                    return copied;
                } catch (FileNotFoundException fileNotFoundException) {
                    fileNotFoundException.printStackTrace();
                    return false;
                } catch (IOException iOException) {
                    iOException.printStackTrace();
                    return false;
                } finally {
                    StreamUtils.closeQuietly(fileInputStream);
                    StreamUtils.closeQuietly(fileOutputStream);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the item as current and persists it with WallpaperHelper.serialize, which the
     * constructor reads back at the next start. Types 5 and 6 are replaced by a new type 8 item
     * that keeps the id and points at wallpaperPath. Other types are cloned, so reassigning fields
     * on the caller's object leaves the stored item alone.
     */
    private boolean setCurrentWallpaper(WallpaperItem wallpaperItem) {
        if (wallpaperItem == null) {
            return false;
        }
        if (wallpaperItem.type == 5 || wallpaperItem.type == 6) {
            this.wallpaper = WallpaperHelper.create(8);
            this.wallpaper.uri = ImageDownloader.Scheme.FILE.wrap(wallpaperPath);
            this.wallpaper.id = wallpaperItem.id;
        } else {
            this.wallpaper = (WallpaperItem) wallpaperItem.clone();
        }
        // Type 2 items get their uri pointed at the file-scheme form of wallpaperPath, the file
        // the save methods just wrote.
        if (this.wallpaper.type == 2) {
            this.wallpaper.uri = ImageDownloader.Scheme.FILE.wrap(wallpaperPath);
        }
        LockerSettings.setWallpaperId(WallpaperHelper.serialize(this.wallpaper));
        return true;
    }

    /**
     * Only types 3 and 4 are applied here, whose drawables loadDrawable builds without reading
     * wallpaperPath; other types return false and change nothing. An item that is already current
     * returns true without reloading.
     */
    public final boolean applyWallpaperMode(WallpaperItem wallpaperItem) {
        boolean applied = true;
        if (!WallpaperController.isValidWallpaper(wallpaperItem)) {
            return false;
        }
        if (this.isCurrentWallpaper(wallpaperItem)) {
            return true;
        }
        switch (wallpaperItem.type) {
            case 3:
            case 4: {
                this.setCurrentWallpaper(wallpaperItem);
                this.loadDrawable();
                break;
            }
            default: {
                applied = false;
            }
        }
        return applied;
    }

    /**
     * Compares ids only, so items of different types with the same id count as the same; the
     * current item's id must be non-null.
     */
    public final boolean isCurrentWallpaper(WallpaperItem wallpaperItem) {
        return wallpaperItem != null && this.wallpaper.id.equals(wallpaperItem.id);
    }

    /**
     * Counts refresh attempts in LockerSettings. Example: with a stored time of 0 the count goes
     * up by one; a call 4000 ms after the previous one also adds one; a call 15000 ms later keeps
     * the count and only updates the time.
     */
    public final void recordRefreshAttempt() {
        long now = System.currentTimeMillis();
        long lastTime = LockerSettings.getChangeTime();
        int count = LockerSettings.getChangeNum();
        int newCount = count;
        // Attempts closer than ten seconds apart are counted together
        if (now - lastTime < 10000L || lastTime == 0L) {
            newCount = count + 1;
        }
        LockerSettings.setChangeTime(now);
        LockerSettings.setChangeNum(newCount);
        // Removing any pending message 0 first leaves one queued, sent 10 seconds after the latest
        // attempt.
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessageDelayed(0, 10000L);
    }

    /**
     * Chooses modeDrawable for the current item's type, then starts an IconLoadTask on the thread
     * pool. Types not handled in the switch leave modeDrawable as it was.
     */
    public final void loadDrawable() {
        boolean useDefault = false;
        WallpaperManager wallpaperManager = null;
        Drawable drawable = null;
        TimeOfDay timeOfDay = null;
        switch (wallpaper.type) {
            case 2:
            case 8: {
                // Types 2 and 8 decode the saved file; if wallpaperPath is missing, the default
                // item is applied below.
                if (new File(wallpaperPath).exists()) {
                    this.modeDrawable = new BitmapDrawable(this.context.getResources(), BitmapFactory.decodeFile(wallpaperPath));
                    break;
                }
                useDefault = true;
                break;
            }
            case 3: {
                timeOfDay = TimeManager.getInstance(this.context).getTimeOfDay();
                switch (timeOfDay) {
                    case SLEEPING:
                    case EVENING:
                    case NIGHT: {
                        drawable = this.resources.getDrawable(R.drawable.night);
                        break;
                    }
                    case MORNING: {
                        drawable = this.resources.getDrawable(R.drawable.morning);
                        break;
                    }
                    case AFTERNOON: {
                        drawable = this.resources.getDrawable(R.drawable.afternoon);
                        break;
                    }
                    default: {
                        throw new IllegalArgumentException();
                    }
                }
                this.modeDrawable = drawable;
                break;
            }
            case 4: {
                // An active live wallpaper cannot be drawn here, so this case falls back to the
                // default item; otherwise the system's static wallpaper drawable is used.
                if (WallpaperController.hasLiveWallpaper(this.context)) {
                    useDefault = true;
                    break;
                }
                wallpaperManager = WallpaperManager.getInstance(this.context);
                this.modeDrawable = wallpaperManager != null && wallpaperManager.getWallpaperInfo() == null
                        ? wallpaperManager.getDrawable() : null;
                break;
            }
        }
        // The current wallpaper cannot be shown, fall back to the default one
        if (useDefault) {
            WallpaperItem defaultWallpaper = WallpaperHelper.create(3);
            defaultWallpaper.id = "default";
            // This calls loadDrawable again for the default item. Type 3 never sets useDefault, so the
            // recursion stops there. The rest of this call then runs with the default id.
            this.applyWallpaperMode(defaultWallpaper);
        }
        // The id and drawable are read after any fallback, so the task carries the item actually
        // in effect; onLoaded compares this id with the current one and drops results that arrive
        // after another change.
        String id = this.wallpaper.id;
        Drawable modeDrawable = this.modeDrawable;
        // getCurrentDrawable returns null from here until the task answers.
        this.displayedDrawable = null;
        new IconLoadTask(modeDrawable, id, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        this.notifyListeners(0);
    }

    /**
     * Adds a weak reference only when none already points to this listener, so adding twice keeps
     * one entry; the do-while loop returns at the first match without adding.
     */
    public final void addListener(WallpaperListener listener) {
        WeakReference weakReference;
        Iterator iterator = this.listeners.iterator();
        do {
            if (!iterator.hasNext()) {
                this.listeners.add(new WeakReference<WallpaperListener>(listener));
                return;
            }
            weakReference = (WeakReference) iterator.next();
        } while (weakReference == null || weakReference.get() != listener);
    }

    public final Drawable getModeDrawable() {
        return this.modeDrawable;
    }

    public final Drawable getCurrentDrawable() {
        return this.displayedDrawable;
    }

    public final WallpaperItem getWallpaper() {
        return this.wallpaper;
    }

    /**
     * With a live wallpaper active, a type 4 item is reloaded, which makes loadDrawable switch to
     * the default item. The cached systemDrawable is dropped so the next getSystemDrawable reads
     * the live wallpaper again.
     */
    public final void refresh() {
        if (WallpaperController.hasLiveWallpaper(this.context) && this.wallpaper.type == 4) {
            this.loadDrawable();
        }
        if (WallpaperController.hasLiveWallpaper(this.context)) {
            this.systemDrawable = null;
        }
    }

    /**
     * Builds the drawable once and caches it: the static wallpaper image, or the live wallpaper's
     * thumbnail when one is active. It stays null if WallpaperManager is unavailable.
     */
    public final Drawable getSystemDrawable() {
        if (this.systemDrawable == null) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.context);
            if (wallpaperManager != null) {
                WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
                if (wallpaperInfo == null) {
                    this.systemDrawable = wallpaperManager.getDrawable();
                } else {
                    this.systemDrawable = wallpaperInfo.loadThumbnail(this.context.getPackageManager());
                }
            }
        }
        return this.systemDrawable;
    }

    public final void clearSystemDrawable() {
        this.systemDrawable = null;
    }

    /**
     * A null bitmap or id is ignored and no listener is notified, and so is the image of a
     * wallpaper that is no longer the current one.
     */
    @Override
    public final void onLoaded(Bitmap bitmap, String id) {
        if (bitmap != null && id != null && id.equals(this.wallpaper.id)) {
            this.displayedDrawable = new BitmapDrawable(this.context.getResources(), bitmap);

            this.notifyListeners(1);
        }
    }

    @Override
    public final void onLoadFailed() {
        // On failure the unprocessed mode drawable is shown, without the id check that onLoaded
        // applies.
        this.displayedDrawable = modeDrawable;
        this.notifyListeners(1);
    }

    @Override
    public final void onTimeOfDayChanged() {
        // Only type 3 picks its image by time of day, so other types ignore the change.
        if (this.wallpaper.type == 3) {
            this.loadDrawable();
        }
    }

    /**
     * Matches are gathered first and removed with removeAll, so the list is not modified while it
     * is being iterated. Passing null removes references whose listener has been collected.
     */
    public final void removeListener(WallpaperListener listener) {
        Iterator iterator = this.listeners.iterator();
        ArrayList arrayList = new ArrayList();
        while (iterator.hasNext()) {
            WeakReference weakReference = (WeakReference) iterator.next();
            if (weakReference == null || weakReference.get() != listener) continue;
            arrayList.add(weakReference);
        }
        this.listeners.removeAll(arrayList);
    }

}
