/*
 * Checks that WallpaperHelper turns a wallpaper item into a string and back with the same subclass
 * and fields. It also checks that the saved default wallpaper reads back as null. Finally, a
 * server JSON array in the same item format must yield only entries whose type is known.
 * AppContext is given the sandbox application before each test.
 */
package com.mobile.onelocker.setting.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mobile.app.AppContext;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperHelperTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
    }

    // ---- wallpaper JSON ----

    private static WallpaperItem item(int type) {
        // The type picks the subclass through create; every other field is set by hand so each can
        // be compared after the round trip.
        WallpaperItem item = WallpaperHelper.create(type);
        item.id = "w1";
        item.uri = "http://img.example/w1.jpg";
        item.thumbUri = "http://img.example/w1_t.jpg";
        item.title = "Sea";
        item.order = 4;
        return item;
    }

    private static void assertSameItem(WallpaperItem expected, WallpaperItem actual) {
        // Comparing classes first means a parse that keeps the fields but builds the wrong
        // subclass still fails.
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
        // Type 8 must come back as a FileWallpaper.
        WallpaperItem saved = item(8);

        WallpaperItem read = WallpaperHelper.parse(WallpaperHelper.serialize(saved));

        assertTrue(read instanceof FileWallpaper);
        assertSameItem(saved, read);
        // The saved id of the default wallpaper is no item.
        assertNull(WallpaperHelper.parse("default"));
    }

    @Test
    public void serverListUsesTheSameItemFormat() throws Exception {
        // Type 5 must come back as an OriginalWallpaper.
        WallpaperItem online = item(5);
        // The second element, type 99, must be dropped without failing the whole list, so one item
        // is left out of two.
        JSONArray array = new JSONArray()
                .put(new JSONObject(WallpaperHelper.serialize(online)))
                .put(new JSONObject("{\"type\":99,\"id\":\"unknown\"}"));

        List list = WallpaperHelper.parseWallpaperList(array);

        assertEquals(1, list.size());
        assertTrue(list.get(0) instanceof OriginalWallpaper);
        assertSameItem(online, (WallpaperItem) list.get(0));
    }
}
