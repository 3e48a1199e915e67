/*
 * Empty final class with no fields or methods.
 */
package com.mobile.onelocker.wallpaper;

public final class WallpaperPlaceholder {}
