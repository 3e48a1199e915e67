/*
 * Callback the slide refresh task invokes to refresh slide content.
 */
package com.mobile.onelocker.manager;

public interface SlideRefreshListener {
    public void onRefresh();
}
