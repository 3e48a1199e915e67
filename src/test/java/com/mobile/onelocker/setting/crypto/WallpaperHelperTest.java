package com.mobile.onelocker.setting.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mobile.app.AppContext;
import com.mobile.clientupdate.ClientUpdateChecker;
import com.mobile.onelocker.track.ReportCodes;
import com.mobile.onelocker.wallpaper.FileWallpaper;
import com.mobile.onelocker.wallpaper.OriginalWallpaper;
import com.mobile.onelocker.wallpaper.WallpaperItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperHelperTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
    }

    // ---- preferences ----

    @Test
    public void nullFileAndIntVariantsUseTheDefaultPreferences() {
        WallpaperHelper.putBooleanPreference(context, null, "b", true);
        WallpaperHelper.putLongPreference(context, null, "l", 7L);
        WallpaperHelper.putStringPreference(context, null, "s", "v");
        WallpaperHelper.putIntPreference(context, "i", 3);

        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(context);
        assertTrue(defaults.getBoolean("b", false));
        assertEquals(7L, defaults.getLong("l", 0L));
        assertEquals("v", defaults.getString("s", null));
        assertEquals(3, defaults.getInt("i", 0));
        assertTrue(WallpaperHelper.getBooleanPreference(context, null, "b", false));
        assertEquals(7L, WallpaperHelper.getLongPreference(context, null, "l", 0L));
        assertEquals("v", WallpaperHelper.getStringPreference(context, null, "s", null));
        assertEquals(3, WallpaperHelper.getIntPreference(context, "i", 0));
    }

    @Test
    public void namedFileKeepsItsValuesApart() {
        WallpaperHelper.putBooleanPreference(context, "pref_badge", "new_update", true);

        assertTrue(context.getSharedPreferences("pref_badge", Context.MODE_PRIVATE).getBoolean("new_update", false));
        assertTrue(WallpaperHelper.getBooleanPreference(context, "pref_badge", "new_update", false));
        assertFalse(WallpaperHelper.getBooleanPreference(context, null, "new_update", false));
    }

    // ---- wallpaper JSON ----

    private static WallpaperItem item(int type) {
        WallpaperItem item = WallpaperHelper.create(type);
        item.id = "w1";
        item.uri = "http://img.example/w1.jpg";
        item.thumbUri = "http://img.example/w1_t.jpg";
        item.title = "Sea";
        item.order = 4;
        return item;
    }

    private static void assertSameItem(WallpaperItem expected, WallpaperItem actual) {
        assertEquals(expected.getClass(), actual.getClass());
        assertEquals(expected.type, actual.type);
        assertEquals(expected.id, actual.id);
        assertEquals(expected.uri, actual.uri);
        assertEquals(expected.thumbUri, actual.thumbUri);
        assertEquals(expected.title, actual.title);
        assertEquals(expected.order, actual.order);
    }

    @Test
    public void serializedWallpaperParsesBack() {
        WallpaperItem saved = item(8);

        WallpaperItem read = WallpaperHelper.parse(WallpaperHelper.serialize(saved));

        assertTrue(read instanceof FileWallpaper);
        assertSameItem(saved, read);
    }

    @Test
    public void serverListUsesTheSameItemFormat() throws Exception {
        WallpaperItem online = item(5);
        JSONArray array = new JSONArray()
                .put(new JSONObject(WallpaperHelper.serialize(online)))
                .put(new JSONObject("{\"type\":99,\"id\":\"unknown\"}"));

        List list = WallpaperHelper.parseWallpaperList(array);

        assertEquals(1, list.size());
        assertTrue(list.get(0) instanceof OriginalWallpaper);
        assertSameItem(online, (WallpaperItem) list.get(0));
    }

    @Test
    public void textThatIsNoWallpaperParsesToNull() {
        assertNull(WallpaperHelper.parse("default"));
        assertNull(WallpaperHelper.parse(null));
    }

    // ---- lock secret, read back through ClientUpdateChecker ----

    @Test
    public void savedPinSetsPinMode() {
        WallpaperHelper.clearGesture();
        WallpaperHelper.savePin("1234");

        assertEquals(2, ClientUpdateChecker.getSecurityMode());
        assertTrue(ClientUpdateChecker.isSecureModeEnabled());
        assertEquals(ReportCodes.VALUE_TWO, ClientUpdateChecker.getTrackLabel());
        assertTrue(WallpaperHelper.checkPin("1234"));
        assertFalse(WallpaperHelper.checkPin("4321"));
        assertEquals(4, WallpaperHelper.getIntPreference(context, "pin.length", 0));
    }

    @Test
    public void savedPatternSetsPatternMode() {
        WallpaperHelper.clearPin();
        WallpaperHelper.saveGestureKey(Arrays.asList(0, 1, 2, 5));

        assertEquals(1, ClientUpdateChecker.getSecurityMode());
        assertTrue(ClientUpdateChecker.isSecureModeEnabled());
        assertEquals(ReportCodes.VALUE_ONE, ClientUpdateChecker.getTrackLabel());
        assertTrue(WallpaperHelper.checkGesture(Arrays.asList(0, 1, 2, 5)));
        assertFalse(WallpaperHelper.checkGesture(Arrays.asList(0, 1, 2)));
    }

    @Test
    public void clearingLeavesNoLock() {
        WallpaperHelper.savePin("1234");
        WallpaperHelper.clearGesture();
        WallpaperHelper.clearPin();

        assertEquals(0, ClientUpdateChecker.getSecurityMode());
        assertFalse(ClientUpdateChecker.isSecureModeEnabled());
        assertEquals(ReportCodes.VALUE_ZERO, ClientUpdateChecker.getTrackLabel());
        assertFalse(WallpaperHelper.checkPin("1234"));
        assertEquals(0, WallpaperHelper.getIntPreference(context, "pin.length", 0));
    }
}
