/*
 * Stand-in for the obfuscated image loader's FailType (com.c.a.b.a.c): Universal Image Loader's
 * FailReason.FailType values, matched by name.
 */
package com.c.a.b.a;

public enum c {
    IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
}
