/*
 * Callback run on the main thread after a monitor replaces its app list.
 */
package com.mobile.onelocker.monitor.applist;

/**
 * 当数据的接受者都是主线程的时候使用
 */
public interface AppListObserver {
    void onChanged();
}
