/*
 * Static utilities grouped in sections; shared state lives only in SharedPreferences, read through
 * a passed Context or AppContext. Lock secrets are stored as SHA-256 hex digests in the default
 * preferences, and the check methods compare digests. Wallpaper items move as JSON under the JSON_
 * keys: create builds the concrete type, fromJson fills it, serialize writes it back, and parse
 * reverses serialize. The app-grid helpers keep real items first, padded with NullSlideItem
 * placeholders to whole pages of six.
 */
package com.mobile.onelocker.setting.crypto;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.app.AppContext;
import com.mobile.client.StreamUtils;
import com.mobile.onelocker.slidable.SlidePage;
import com.mobile.onelocker.slidable.NullSlideItem;
import com.mobile.onelocker.wallpaper.DrawableWallpaper;
import com.mobile.onelocker.wallpaper.EmptyWallpaper;
import com.mobile.onelocker.wallpaper.FileWallpaper;
import com.mobile.onelocker.wallpaper.OriginalWallpaper;
import com.mobile.onelocker.wallpaper.PreviewWallpaper;
import com.mobile.onelocker.wallpaper.ResourceWallpaper;
import com.mobile.onelocker.wallpaper.ThumbnailWallpaper;
import com.mobile.onelocker.wallpaper.WallpaperItem;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's general helper despite its name: preferences, the lock secret store, wallpaper item
 * JSON and factory, small system, file, bitmap and list utilities.
 */
public final class WallpaperHelper {

    /**
     * Lock secret keys in the default preferences. SecurityModeChecker reads the same keys to tell
     * which lock is set: a stored pattern means pattern mode, a stored PIN means PIN mode.
     */
    public static final String KEY_PIN = "lock_pin";
    public static final String KEY_GESTURE = "lock_gesture";
    /** Digit count of the stored PIN; the unlock panel sizes its dots from it. */
    private static final String KEY_PIN_LENGTH = "pin.length";

    /** Host of the app's own service. */
    private static final String SERVER = "http://service.example";

    /** Base URL (e.g. http://127.0.0.1:PORT) of a server that stands in for every host. */
    private static final String SERVER_PROPERTY = "onelocker.server";

    /** Keys of one wallpaper item in JSON, used by the server list and by serialize/parse. */
    private static final String JSON_ID = "id";
    private static final String JSON_TYPE = "type";
    private static final String JSON_URL = "url";
    private static final String JSON_THUMB = "thumb";
    private static final String JSON_TITLE = "title";
    private static final String JSON_ORDER = "order";

    /** Slots per app-grid page. */
    private static final int PAGE_SIZE = 6;

    private WallpaperHelper() {
    }

    // ---- preferences: a null file name means the default shared preferences ----

    private static SharedPreferences getPreferences(Context context, String file) {
        // MODE_PRIVATE limits a named file to this app; any name other than null selects its own
        // file.
        return file == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPreference(Context context, String file, String key, boolean defValue) {
        return getPreferences(context, file).getBoolean(key, defValue);
    }

    public static void putBooleanPreference(Context context, String file, String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get already sees the value.
        getPreferences(context, file).edit().putBoolean(key, value).apply();
    }

    public static long getLongPreference(Context context, String file, String key, long defValue) {
        return getPreferences(context, file).getLong(key, defValue);
    }

    public static void putLongPreference(Context context, String file, String key, long value) {
        getPreferences(context, file).edit().putLong(key, value).apply();
    }

    public static String getStringPreference(Context context, String file, String key, String defValue) {
        return getPreferences(context, file).getString(key, defValue);
    }

    public static void putStringPreference(Context context, String file, String key, String value) {
        getPreferences(context, file).edit().putString(key, value).apply();
    }

    /**
     * Always uses the default preferences; unlike the other getters, it takes no file name.
     */
    public static int getIntPreference(Context context, String key, int defValue) {
        return getPreferences(context, null).getInt(key, defValue);
    }

    public static void putIntPreference(Context context, String key, int value) {
        getPreferences(context, null).edit().putInt(key, value).apply();
    }

    // ---- lock secret store ----

    /** Stores the digest of the PIN and its length. */
    public static void savePin(String pin) {
        getPreferences(AppContext.getContext(), null).edit()
                .putString(KEY_PIN, digest(pin))
                .putInt(KEY_PIN_LENGTH, pin.length())
                .apply();
    }

    public static boolean checkPin(String pin) {
        // With no PIN stored, saved is null and every PIN is rejected.
        String saved = getStringPreference(AppContext.getContext(), null, KEY_PIN, null);
        return saved != null && saved.equals(digest(pin));
    }

    public static void clearPin() {
        // Both keys go in one apply, so the length never outlives the PIN.
        getPreferences(AppContext.getContext(), null).edit()
                .remove(KEY_PIN)
                .remove(KEY_PIN_LENGTH)
                .apply();
    }

    /** Stores the digest of the pattern, given as the drawn cell indices in order. */
    public static void saveGestureKey(List<Integer> cells) {
        // Cells are joined with commas before hashing, so [0, 4, 8] becomes 0,4,8 and the drawing
        // order matters.
        putStringPreference(AppContext.getContext(), null, KEY_GESTURE, digest(TextUtils.join(",", cells)));
    }

    public static boolean checkGesture(List<Integer> cells) {
        String saved = getStringPreference(AppContext.getContext(), null, KEY_GESTURE, null);
        // Must join exactly as saveGestureKey does, or a correct pattern would produce a different
        // digest.
        return saved != null && saved.equals(digest(TextUtils.join(",", cells)));
    }

    public static void clearGesture() {
        getPreferences(AppContext.getContext(), null).edit().remove(KEY_GESTURE).apply();
    }

    private static String digest(String secret) {
        try {
            // Encoded as UTF-8, so the digest depends on the characters and not on the device's
            // default charset.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking turns the signed byte into 0..255, so byte -1 is written as ff and every
                // byte gives exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support SHA-256 and UTF-8, so reaching this means the
            // runtime itself is broken.
            throw new IllegalStateException(e);
        }
    }

    /** Opens the system screen-lock chooser, where the user can remove the system lock. */
    public static void openPasswordSettings(Context context) {
        startActivitySafely(context, new Intent("android.app.action.SET_NEW_PASSWORD"));
    }

    // ---- system ----

    /**
     * Starts the intent in a new task; a missing intent or target activity is ignored.
     * @return whether the activity was started
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        // Starting an activity from a non-activity context requires a new task; note that this
        // changes the caller's intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Only ActivityNotFoundException is caught; any other exception reaches the caller.
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // nothing handles it on this device
            return false;
        }
    }

    /** @return the installed package's info, or null when it is not installed */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 request only the basic package info, without components or permissions.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** @return the activity's label, or null when the activity is not installed */
    public static String getActivityLabel(Context context, ComponentName component) {
        PackageManager pm = context.getPackageManager();
        try {
            ActivityInfo info = pm.getActivityInfo(component, 0);
            return info.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Opens the store page; without a store app, opens the web page instead. */
    public static void trackDownload(Context context, String marketUrl, String webUrl) {
        // If no app handles the store URL, the web URL is tried; if that also fails, nothing
        // happens.
        if (!startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))) {
            startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    // ---- files and cursors ----

    public static boolean copyFile(String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // Opened after the input, so a missing source leaves dst untouched; an existing dst is
            // truncated.
            out = new FileOutputStream(dst);
            StreamUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            // A copy that fails partway leaves the partly written dst in place.
            return false;
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    public static boolean deleteFile(String path) {
        // Returns false when the file is missing or is a non-empty directory.
        return new File(path).delete();
    }

    public static void closeCursor(Cursor cursor) {
        // Skips null and already-closed cursors, so it can be called from any finally block.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    // ---- bitmaps ----

    /**
     * Draws the source, center-cropped to width x height, inside a circle filled with bgColor.
     * Transparent parts of the source show the background color.
     */
    public static Bitmap createCircleBitmap(Bitmap source, int width, int height, int bgColor) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(bgColor);
        // The radius is half the shorter side: a 200 x 100 target gets a circle of radius 50
        // centred at (100, 50).
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_ATOP draws the source only where the circle has already painted, which clips the
        // picture to the circle.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // The larger factor makes the source cover the whole target; a 400 x 200 source into 100 x
        // 100 gives max(0.25, 0.5) = 0.5.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        // Size of the source region that maps onto the target; in that example 100 / 0.5 = 200 on
        // both sides.
        int srcW = Math.round(width / scale);
        int srcH = Math.round(height / scale);
        // Centres the crop: (400 - 200) / 2 = 100 from the left and 0 from the top, so the middle
        // 200 x 200 of the source is used.
        int left = (source.getWidth() - srcW) / 2;
        int top = (source.getHeight() - srcH) / 2;
        canvas.drawBitmap(source, new Rect(left, top, left + srcW, top + srcH), new Rect(0, 0, width, height), bitmapPaint);
        return output;
    }

    public static Drawable rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the resampled pixels; the new bitmap is sized to fit the rotation,
        // so 90 degrees swaps width and height.
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return new BitmapDrawable(AppContext.getContext().getResources(), rotated);
    }

    public static boolean isVideoUri(ContentResolver resolver, Uri uri) {
        // getType returns null when the provider does not know the type, and that counts as not a
        // video.
        String type = resolver.getType(uri);
        return type != null && type.startsWith("video/");
    }

    // ---- HTTP entities ----

    public static JSONObject parseJsonEntity(HttpEntity entity) throws IOException, JSONException {
        // The whole body is read into memory before parsing.
        InputStream in = entity.getContent();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copy(in, out);
            // Always decoded as UTF-8, whatever charset the response declares.
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            // The stream is closed even when the copy or the parse throws.
            in.close();
        }
    }

    /** Reads the rest of the body so the connection can be reused. */
    @SuppressWarnings("deprecation")
    public static void consumeEntity(HttpEntity entity) {
        if (entity != null) {
            try {
                entity.consumeContent();
            } catch (IOException e) {
                // connection already broken
            }
        }
    }

    // ---- wallpaper items ----

    /**
     * Every server URL is built through here. When the onelocker.server setting is set, the URL's
     * scheme and host give way to it and the host becomes the first path segment
     * (http://h.example/a?b -> SETTING/h.example/a?b); unset, the URL is returned unchanged.
     */
    public static String serverUrl(String url) {
        // System properties are per process, so the setting must be made inside the app's own
        // process to have any effect.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        // Only the text after the first scheme separator is kept, so the path and the query pass
        // through unchanged.
        return server + "/" + url.substring(url.indexOf("://") + 3);
    }

    public static String getWallpaperListUrl() {
        // Built through serverUrl, so the property redirects the list request too.
        return serverUrl(SERVER + "/api/wallpaper/list.json");
    }

    /**
     * The only place concrete wallpaper items are built. 2 picked picture, 3 time-of-day default,
     * 4 desktop wallpaper, 5/6 online (full / thumbnail), 7 the empty filler, 8 a saved online
     * picture.
     *
     * @return the item, or null for an unknown type
     */
    public static WallpaperItem create(int type) {
        switch (type) {
            case 2:
                return new PreviewWallpaper(type);
            case 3:
                return new DrawableWallpaper(type);
            case 4:
                return new ResourceWallpaper(type);
            case 5:
                return new OriginalWallpaper(type);
            case 6:
                return new ThumbnailWallpaper(type);
            case 7:
                // Returns the shared EMPTY object; every other known type gets a new one.
                return EmptyWallpaper.EMPTY;
            case 8:
                return new FileWallpaper(type);
            default:
                return null;
        }
    }

    private static WallpaperItem fromJson(JSONObject json) throws JSONException {
        // getInt throws JSONException when the type is missing or not a number, which fails the
        // whole parse or list.
        WallpaperItem item = create(json.getInt(JSON_TYPE));
        if (item != null) {
            // Missing keys give null for id, url and thumb, an empty title and order 0.
            item.id = json.optString(JSON_ID, null);
            item.uri = json.optString(JSON_URL, null);
            item.thumbUri = json.optString(JSON_THUMB, null);
            item.title = json.optString(JSON_TITLE, "");
            item.order = json.optInt(JSON_ORDER);
        }
        return item;
    }

    public static String serialize(WallpaperItem item) {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_TYPE, item.type);
            // Putting a null value removes the key, so null fields are left out; a null title
            // comes back from fromJson as an empty string.
            json.put(JSON_ID, item.id);
            json.put(JSON_URL, item.uri);
            json.put(JSON_THUMB, item.thumbUri);
            json.put(JSON_TITLE, item.title);
            json.put(JSON_ORDER, item.order);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** @return the item written by serialize, or null when the text is not one */
    public static WallpaperItem parse(String text) {
        // Null or empty text returns null without calling the JSON parser.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Valid JSON with an unknown type also gives null, because fromJson returns null for
            // it.
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Items of an unknown type are left out. */
    public static List parseWallpaperList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        // An entry without a usable type aborts the whole list with JSONException, while an
        // unknown type only skips that entry.
        for (int i = 0; i < array.length(); i++) {
            WallpaperItem item = fromJson(array.getJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    // ---- tracking ----

    private static String wallpaperLabel(int type) {
        // Types 5, 6 and 8 share one label; type 7 and any unlisted type report unknown.
        switch (type) {
            case 2:
                return "customize";
            case 3:
                return "default";
            case 4:
                return "desktop";
            case 5:
            case 6:
            case 8:
                return "online";
            default:
                return "unknown";
        }
    }

    public static void trackWallpaperSet(int type, boolean success) {
        // One event under the wallpaper category: type 6 succeeding sends action set_success with
        // label online.
        BelugaBoostAnalytics.trackEvent("wallpaper", success ? "set_success" : "set_fail", wallpaperLabel(type));
    }

    public static void trackWallpaperClick(int type) {
        BelugaBoostAnalytics.trackEvent("wallpaper", "click", wallpaperLabel(type));
    }

    // ---- app grid lists: real items first, NullSlideItem placeholders up to a full page ----

    /** @return a copy of the items without placeholders */
    public static ArrayList encodeItems(List items) {
        ArrayList result = new ArrayList();
        for (Object item : items) {
            // Placeholders are recognized by class alone, so every NullSlideItem is dropped
            // wherever it sits.
            if (!(item instanceof NullSlideItem)) {
                result.add(item);
            }
        }
        return result;
    }

    /** @return a copy of the items padded with placeholders to a multiple of the page size */
    public static ArrayList padWithPlaceholders(ArrayList items) {
        ArrayList result = new ArrayList(items);
        // Pads up to the next multiple of six: 7 items get 5 placeholders to make 12, 6 items get
        // none, and an empty list stays empty.
        while (result.size() % PAGE_SIZE != 0) {
            result.add(new NullSlideItem());
        }
        return result;
    }

    /** Inserts at a slot of the padded list and pads again; a slot past the last item appends. */
    public static ArrayList insertItem(ArrayList items, int position, Object item) {
        ArrayList result = new ArrayList(items);
        // Slots count positions in the padded list: inserting at slot 10 of 7 items plus 5
        // placeholders puts the item at index 7 once placeholders are stripped, leaving 8 items
        // and 4 placeholders.
        result.add(position, item);
        return padWithPlaceholders(encodeItems(result));
    }

    /** Removes the slot of the padded list and pads again. */
    public static ArrayList deleteItem(ArrayList items, int position) {
        ArrayList result = new ArrayList(items);
        // Removing a placeholder slot changes nothing after re-padding; removing a real item from
        // 7 moves later items forward and leaves 6 items with no placeholders.
        result.remove(position);
        return padWithPlaceholders(encodeItems(result));
    }

    /** @return the items of all pages (SlidePage by page key), in page order */
    public static List collectItems(SparseArray pages) {
        List result = new ArrayList();
        for (int i = 0; i < pages.size(); i++) {
            // SparseArray keeps its keys sorted, so valueAt walks the pages in ascending key
            // order; each value is cast to SlidePage.
            result.addAll(((SlidePage) pages.valueAt(i)).getItems());
        }
        return result;
    }
}
