/*
 * Stand-in for the maker's push library configuration (not available here): the app subclasses
 * it and hands an instance to PushHelper.setConfig.
 */
package com.moible.push.config;

import com.moible.push.PushParams;

public abstract class PushConfig {

    /** Where the push check is POSTed. */
    public abstract String getServerUrl();

    public abstract PushResultListener getResultListener();

    /** Least time in ms between two unforced checks. */
    public abstract long getCheckInterval();

    /** Logs request and reply bodies. */
    public abstract boolean isDebugMode();

    /** The request body for one check. */
    public abstract PushParams createParams();

    /** Sends the body as HttpExecutor.encryptPayload(...) instead of plain JSON. */
    public abstract boolean isEncryptEnabled();
}
