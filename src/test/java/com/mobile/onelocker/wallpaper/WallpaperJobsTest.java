/*
 * Drives the lock screen's wallpaper feature under Robolectric with native graphics, and checks
 * each result by colour. Each test opens the lock screen, usually goes through the settings popup
 * to the wallpaper page, and acts on it. It then compares pixels drawn by the live views with
 * pixels decoded from StandInServer's image files or from the app's resources. StandInServer runs
 * once for the whole class and its failing flag is cleared before each test, so a test may turn
 * failure on or stop the server as long as it puts it back. setUp resets the singletons before it
 * initialises the ImageLoader again, so no wallpaper, list or image cache carries over from an
 * earlier test.
 */
package com.mobile.onelocker.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.mobile.onelocker.LockScreenSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.onelocker.LockScreenSupport;
import com.mobile.onelocker.activity.BridgeActivity;
import com.mobile.onelocker.icon.IconImageDownloader;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.TimeManager;
import com.mobile.onelocker.manager.WallpaperController;
import com.mobile.onelocker.receiver.PackageReceiver;
import com.mobile.server.StandInServer;
import com.mobilelocker.onelocker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The default, online and local wallpapers and the list's retry state, from the lock screen,
 * against the stand-in server (its images: stubs/server-data/wallpapers/). The screen is tall
 * enough for the whole list to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class WallpaperJobsTest {

    /**
     * Titles the server's list is expected to hold. Each title also names its thumbnail file once
     * spaces become hyphens, so "deep blue" is read from thumbs/deep-blue.png.
     */
    private static final List<String> ONLINE = Arrays.asList("deep blue", "plum", "sunset", "teal");
    /**
     * A relative path, so it resolves against the working directory the tests run in.
     */
    private static final File SERVER_IMAGES = new File("stubs/server-data/wallpapers");

    /**
     * JUnit makes a new instance for every test, so each test gets its own LockScreenSupport; app
     * is copied from it in setUp.
     */
    private final LockScreenSupport screen = new LockScreenSupport();
    private Application app;

    @BeforeClass
    public static void startServer() {
        // Started once for all tests. The server-down test stops it and starts it again in a
        // finally block, so later tests and stopServer still find it running.
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The reset has to come first: ImageLoader is in this list, so the init below reaches the
        // new loader and not the one an earlier test configured.
        LockScreenSupport.resetSingletons(LockerViewController.class, WallpaperController.class, TimeManager.class,
                WallpaperListProvider.class, WallpaperSession.class, ImageLoader.class);
        app = screen.app;
        // As LockerApplication does, now for the fresh loader.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
                .imageDownloader(new IconImageDownloader(app)).build());
        // The failing flag lives in the server, not in this instance, so a test that left it on
        // would break the next one without this line.
        StandInServer.setFailing(false);
    }

    @After
    public void closeLockScreen() throws Exception {
        // The lock screen is stopped first, then pending requests, so nothing from this test is
        // still running when the next test resets the singletons.
        screen.stop();
        LockScreenSupport.stopRequests();
    }

    @Test
    public void lockScreenShowsDefaultTimeOfDayWallpaper() {
        screen.start();
        // Looks up the resource for the current time of day instead of a fixed one, so the test
        // gives the same result at any hour.
        int res = WallpaperController.getTimeDrawableRes(TimeManager.getInstance(app).getTimeOfDay());
        int expected = BitmapFactory.decodeResource(app.getResources(), res).getPixel(0, 0);

        // Compares the centre pixel drawn on screen with the top-left pixel of the decoded
        // resource, so it relies on those two pixels being equal.
        waitFor("wallpaper shown", () -> wallpaperColor() == expected);
        // 3 is the type the default wallpaper carries; the local-picture test expects 2.
        assertEquals(3, WallpaperController.getInstance(app).getWallpaper().type);
    }

    @Test
    public void wallpaperButtonOpensListWithThumbnailsFromServer() {
        WallpaperSettingsView page = openWallpaperList();

        // Online titles arrive after the page opens, so this waits for them; the built-in titles
        // are checked after that.
        waitFor("online wallpapers listed", () -> titles(page).containsAll(ONLINE));
        assertTrue(titles(page).containsAll(Arrays.asList(app.getString(R.string.wallpaper_title_default),
                app.getString(R.string.wallpaper_title_desktop))));
        for (String name : ONLINE) {
            ThumbnailsView cell = cell(page, name);
            // For example, "deep blue" gives thumbs/deep-blue.png, and its top-left pixel is
            // compared with the centre of the bitmap the cell shows.
            int expected = serverImageColor("thumbs/" + name.replace(' ', '-') + ".png");
            // thumbLoaded is read directly as well, so a placeholder that happens to have the same
            // colour does not pass.
            waitFor("thumbnail of " + name + " shown", () -> cell.thumbLoaded && thumbnailColor(cell) == expected);
        }
    }

    @Test
    public void tappingOnlineWallpaperDownloadsItAndLockScreenShowsIt() {
        WallpaperSettingsView page = openWallpaperList();
        // The && makes sure cell() is reached only after the title exists, because cell() throws
        // when no cell has that title.
        waitFor("plum listed", () -> titles(page).contains("plum") && cell(page, "plum").thumbLoaded);

        // The tap goes to the image inside the cell, not to the cell itself.
        cell(page, "plum").findViewById(R.id.thumbnails_img).performClick();

        // The expected colour comes from the full-size file, not the thumbnail.
        int expected = serverImageColor("plum.png");
        waitFor("wallpaper shown", () -> wallpaperColor() == expected);
        assertEquals("plum", WallpaperController.getInstance(app).getWallpaper().id);
        // A load of the wallpaper shown before that ends only now leaves plum shown.
        WallpaperController.getInstance(app).onLoaded(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "default");
        // Lets the posted work run before the pixel is read, so a wrongly applied bitmap would
        // show up here.
        LockScreenSupport.settle();
        assertEquals(expected, wallpaperColor());
    }

    @Test
    public void pullingListUpLoadsItAgain() {
        // The load on opening fails, so only the built-in wallpapers are listed.
        StandInServer.setFailing(true);
        WallpaperSettingsView page = openWallpaperList();
        waitFor("no-internet toast", () -> app.getString(R.string.wallpaper_no_internet).equals(toastText(page)));
        assertFalse(titles(page).contains("plum"));

        StandInServer.setFailing(false);
        // The server is turned back on before the pull, so only this second load can succeed.
        pullUp((XListView) page.findViewById(R.id.listview));

        waitFor("online wallpapers listed", () -> titles(page).containsAll(ONLINE));
        // The footer's progress bar must be hidden again once the reload ends.
        assertEquals(View.GONE, page.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
    }

    @Test
    public void localPictureBecomesWallpaper() throws Exception {
        // Comes first so the receiver already knows of a picker when the wallpaper page is built.
        installImagePicker();
        File picture = new File(app.getFilesDir(), "picked.png");
        Bitmap green = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        // The same colour is the target for near() below.
        green.eraseColor(0xFF2E8B57);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        WallpaperSettingsView page = openWallpaperList();
        // Lets the page finish building before its local-wallpaper button is tapped.
        LockScreenSupport.settle();
        page.findViewById(R.id.local_wallpaper).performClick();

        // The tap leads to BridgeActivity. This fetches it and reads the intent it started for a
        // result.
        BridgeActivity bridge = LockScreenSupport.launch(BridgeActivity.class).get();
        Intent pick = shadowOf(bridge).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick request as the gallery would, with RESULT_OK and a file URI for the
        // saved PNG.
        shadowOf(bridge).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picture is saved as JPEG from a 565 decode, so colours may move a little.
        waitFor("picture shown", () -> near(wallpaperColor(), 0xFF2E8B57));
        // 2 is the type a local picture carries, against 3 for the default.
        assertEquals(2, WallpaperController.getInstance(app).getWallpaper().type);
    }

    @Test
    public void serverDownListShowsRetryState() {
        // Stops the server outright instead of setting it to fail, so requests cannot connect at
        // all.
        StandInServer.stop();
        try {
            WallpaperSettingsView page = openWallpaperList();
            waitFor("no-internet toast", () -> app.getString(R.string.wallpaper_no_internet).equals(toastText(page)));
            assertFalse(titles(page).contains("plum"));
            // The first XListViewFooter found in the view tree.
            View footer = find(page, XListViewFooter.class).get(0);
            assertEquals(View.VISIBLE, footer.getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.xlistview_footer_progressbar).getVisibility());

            // Tapping the footer tries again: it shows the load, then the failure again.
            ((TextView) page.findViewById(R.id.toast_text)).setText("");
            footer.performClick();
            // Checked right after the click, while the retry is still loading.
            assertEquals(View.VISIBLE, page.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
            waitFor("no-internet toast", () -> app.getString(R.string.wallpaper_no_internet).equals(toastText(page)));
            assertEquals(View.GONE, page.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
        } finally {
            // Restarted whatever the asserts do, for the tests that follow and for stopServer.
            StandInServer.start();
        }
    }

    /** Starts the lock screen, taps the gear, then the popup's wallpaper button; returns the page on top. */
    private WallpaperSettingsView openWallpaperList() {
        screen.start();
        screen.openPopup(R.id.wallpaper_settings);
        // The cast assumes the wallpaper page is the top layer right after the popup button is
        // tapped.
        return (WallpaperSettingsView) LockScreenSupport.topLayer();
    }

    /** The centre pixel of the lock screen's wallpaper as it draws now. */
    private static int wallpaperColor() {
        // The first child of the background container is the view that draws the wallpaper.
        ViewGroup background = (ViewGroup) LockerViewController.getInstance().getLockerLayout().getLockerView().getBackgroundContainer();
        View wallpaper = background.getChildAt(0);
        // Before layout the width is 0 and createBitmap would throw; returning 0 lets a waiting
        // condition keep polling.
        if (wallpaper.getWidth() == 0) return 0;
        Bitmap shot = Bitmap.createBitmap(wallpaper.getWidth(), wallpaper.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view into an offscreen bitmap, so the result is what it renders now, scaling
        // included. For a 720 x 3200 view the pixel read is (360, 1600).
        wallpaper.draw(new Canvas(shot));
        return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
    }

    private static int serverImageColor(String path) {
        try {
            byte[] png = Files.readAllBytes(new File(SERVER_IMAGES, path).toPath());
            return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
        } catch (IOException e) {
            // IOException is checked, so it is wrapped; a missing server file then fails the test
            // with its cause.
            throw new AssertionError(e);
        }
    }

    private static int thumbnailColor(ThumbnailsView cell) {
        ImageView image = (ImageView) cell.findViewById(R.id.thumbnails_img);
        // Returns 0 while the ImageView has no bitmap drawable, or no drawable at all, so the
        // thumbnail wait keeps going.
        if (!(image.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean near(int a, int b) {
        // Each colour channel may differ by up to 8 and alpha is ignored. For example, 0xFF2E8B57
        // against 0xFF308A58 differs by 2, 1 and 1, so the two are near.
        return Math.abs(Color.red(a) - Color.red(b)) <= 8 && Math.abs(Color.green(a) - Color.green(b)) <= 8
                && Math.abs(Color.blue(a) - Color.blue(b)) <= 8;
    }

    private static List<String> titles(View page) {
        List<String> titles = new ArrayList<>();
        // Cells come in tree order, and only those the list currently holds as children, which is
        // why the tall screen qualifier matters.
        for (ThumbnailsView cell : find(page, ThumbnailsView.class)) {
            titles.add(((TextView) cell.findViewById(R.id.title_name)).getText().toString());
        }
        return titles;
    }

    private static ThumbnailsView cell(View page, String title) {
        for (ThumbnailsView cell : find(page, ThumbnailsView.class)) {
            // Returns the first cell whose title matches exactly, even if the same title appears
            // twice.
            if (title.equals(((TextView) cell.findViewById(R.id.title_name)).getText().toString())) return cell;
        }
        // Throws instead of returning null. Callers that poll check titles() first, as the plum
        // wait does.
        throw new AssertionError("no cell " + title);
    }

    private static String toastText(View page) {
        return ((TextView) page.findViewById(R.id.toast_text)).getText().toString();
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself is included, and children are visited depth-first in child order.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** A finger pulls the list up by 400 px past its end and lets go. */
    private static void pullUp(XListView list) {
        // All three events share one down time, so they form a single gesture.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Starts 10 px above the list's bottom edge; with a height of 1000 the finger goes from y
        // 990 to 590.
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // One move event covers the whole 400 px, and the finger lifts at the same point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** A gallery app that picks images, installed now, as the package receiver hears of it. */
    private void installImagePicker() {
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.PickActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Robolectric's package manager only reports an activity for ACTION_PICK of images once
        // both the activity and its filter are added.
        pm.addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(gallery, filter);
        // Calls the receiver directly with PACKAGE_ADDED instead of sending a broadcast, so it has
        // run before the next line.
        new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gallery")));
        // Fails here if the receiver did not register the picker, before the wallpaper page is
        // involved.
        assertTrue(PackageReceiver.hasImagePicker());
    }
}
