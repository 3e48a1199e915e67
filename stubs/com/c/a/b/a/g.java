/*
 * Stand-in for the obfuscated image loader's LoadedFrom (com.c.a.b.a.g), which the modified loader
 * passes to its listeners; Universal Image Loader's LoadedFrom values.
 */
package com.c.a.b.a;

public enum g {
    NETWORK, DISC_CACHE, MEMORY_CACHE
}
