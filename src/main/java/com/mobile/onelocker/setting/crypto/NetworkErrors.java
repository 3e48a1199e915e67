/*
 * Static-only holder. isNetworkConnected delegates to NetworkUtils, and getErrorCode turns a
 * Volley failure into one of eight integer codes. A null error maps to the no-error code. The
 * checks form an instanceof chain, so their order decides which code a subclass gets.
 */
package com.mobile.onelocker.setting.crypto;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mobile.client.NetworkUtils;

/**
 * Network state and the weather request error codes. 200007 stands for "no error", the value the
 * weather helper starts from and resets to on success.
 */
public final class NetworkErrors {
    /**
     * Fallback for any VolleyError the chain does not match, such as a plain VolleyError.
     */
    private static final int ERROR_OTHER = 200000;
    private static final int ERROR_TIMEOUT = 200001;
    private static final int ERROR_NO_CONNECTION = 200002;
    private static final int ERROR_AUTH_FAILURE = 200003;
    private static final int ERROR_SERVER = 200004;
    private static final int ERROR_NETWORK = 200005;
    /**
     * The reply arrived but could not be read; the caller reports this one as a crash.
     */
    private static final int ERROR_PARSE = 200006;
    private static final int ERROR_NONE = 200007;

    private NetworkErrors() {
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * Maps a Volley failure to its code. NoConnectionError is a NetworkError, so it is tested
     * first.
     */
    public static int getErrorCode(VolleyError error) {
        if (error == null) {
            return ERROR_NONE;
        } else if (error instanceof TimeoutError) {
            return ERROR_TIMEOUT;
        } else if (error instanceof NoConnectionError) {
            return ERROR_NO_CONNECTION;
        } else if (error instanceof AuthFailureError) {
            return ERROR_AUTH_FAILURE;
        } else if (error instanceof ServerError) {
            return ERROR_SERVER;
        } else if (error instanceof NetworkError) {
            return ERROR_NETWORK;
        } else if (error instanceof ParseError) {
            return ERROR_PARSE;
        }
        return ERROR_OTHER;
    }
}
