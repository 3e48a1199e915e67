/*
 * Stand-in for the maker's push library result (not available here): code is the reply's "code"
 * (0 when the reply has none or is not JSON) for HTTP 200, otherwise the HTTP status.
 */
package com.moible.push;

public final class PushResult {

    public final int code;

    PushResult(int code) {
        this.code = code;
    }
}
