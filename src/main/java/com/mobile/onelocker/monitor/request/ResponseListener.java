/*
 * Single-method callback through which SettingsRequest delivers its ServerSettings result or null.
 */
package com.mobile.onelocker.monitor.request;

/**
 * Receives the parsed reply of a server request on the main thread; null when no usable reply
 * arrived.
 */
public interface ResponseListener {
    void onResponse(Object response);
}
