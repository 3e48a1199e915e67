package com.mobile.onelocker.widget;

import java.util.List;

/**
 * Hooks for the start, the end and the data of a load.
 */
public interface WidgetCallback {

    void onStarted();

    void onFinished();

    void onDataLoaded(List list);
}
