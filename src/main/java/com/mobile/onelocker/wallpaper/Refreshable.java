/*
 * A single no-argument callback that XListView calls to reload.
 */
package com.mobile.onelocker.wallpaper;

/**
 * Told by XListView when the user pulls the list up past its end, or taps the footer, to load the
 * list again.
 */
public interface Refreshable {
    void refresh();
}
