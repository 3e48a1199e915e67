/*
 * Stand-in for the obfuscated image loader's FailReason (com.c.a.b.a.b): Universal Image Loader's
 * FailReason, with its type read as the obfuscated FailType.
 */
package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b extends FailReason {

    public b(FailReason reason) {
        super(reason.getType(), reason.getCause());
    }

    public c a() {
        return c.valueOf(getType().name());
    }
}
