/*
 * Stand-in for the maker's push library result callback (not available here): told the outcome
 * of each push check, or null when no reply arrived.
 */
package com.moible.push.config;

import com.moible.push.PushResult;

public interface PushResultListener {
    void onResult(PushResult result);
}
