/*
 * Stand-in for the maker's app-tracking library listener (not available here): told when the
 * tracked app data changes.
 */
package com.dolphin.app.track.track;

public interface DataChangeListener {
    void onDataChanged();
}
