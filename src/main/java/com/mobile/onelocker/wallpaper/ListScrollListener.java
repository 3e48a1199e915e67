package com.mobile.onelocker.wallpaper;

import android.widget.AbsListView;

/**
 * A scroll listener that XListView tells apart from plain ones while its footer springs back.
 */
public interface ListScrollListener extends AbsListView.OnScrollListener {
}
