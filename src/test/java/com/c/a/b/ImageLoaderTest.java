package com.c.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.mobile.onelocker.LockScreenSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void loadsAFileImageAndReportsItAsFetched() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "wallpaper.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        f_2.init(context);

        final Bitmap[] loaded = new Bitmap[1];
        final com.c.a.b.a.g[] from = new com.c.a.b.a.g[1];
        f_2.a().a(com.c.a.b.d.d.FILE.b(file.getAbsolutePath()), new com.c.a.b.a.f(40, 30), new e_2().b(),
                new com.c.a.b.f.c() {
                    @Override
                    public void a(String uri, View view, Bitmap bitmap, com.c.a.b.a.g loadedFrom, long costInMs) {
                        loaded[0] = bitmap;
                        from[0] = loadedFrom;
                    }
                });
        LockScreenSupport.waitFor("image loaded", () -> loaded[0] != null);

        assertNotNull(loaded[0]);
        assertEquals(40, loaded[0].getWidth());
        assertEquals(30, loaded[0].getHeight());
        assertEquals(com.c.a.b.a.g.NETWORK, from[0]);
    }
}
