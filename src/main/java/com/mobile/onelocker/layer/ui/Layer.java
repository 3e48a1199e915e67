/*
 * A single-method contract. The boolean chooses between an animated and an immediate close.
 */
package com.mobile.onelocker.layer.ui;

/**
 * A layer its own view can close (the wallpaper settings page and its thumbnails).
 */
public interface Layer {

	void close(boolean animate);

}
