/*
 * Forwards any click to startLoadMore on the list it was built with; the clicked view is ignored.
 */
package com.mobile.onelocker.wallpaper;

import android.view.View;

/**
 * Tapping the list footer starts the same load as pulling the list up.
 */
final class RetryClickListener implements View.OnClickListener {

    private final XListView listView;

    RetryClickListener(XListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onClick(View v) {
        listView.startLoadMore();
    }
}
