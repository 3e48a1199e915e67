/*
 * Test support, not app code: Robolectric 4.18.1's ShadowWallpaperManager declares fields and
 * methods of this type, which is new in Android 16; the SDK 35 android-all jar the tests run on
 * lacks it, so WallpaperManager could not even load in a test. Only its name is needed.
 */
package android.app.wallpaper;

/**
 * It has no members beyond the implicit constructor, and living under src/test keeps it on the
 * test classpath only.
 */
public final class WallpaperDescription {
}
