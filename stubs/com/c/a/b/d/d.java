/*
 * Stand-in for the obfuscated image loader's ImageDownloader.Scheme (com.c.a.b.d.d). FILE and
 * DRAWABLE are Universal Image Loader's schemes; PACKAGE_NAME (an app's icon) and COMPONENT_NAME (an
 * activity's icon) are the modified loader's own, served by IconImageDownloader.
 */
package com.c.a.b.d;

import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.util.Locale;

public enum d {
    FILE(Scheme.FILE.wrap("")),
    DRAWABLE(Scheme.DRAWABLE.wrap("")),
    PACKAGE_NAME("package://"),
    COMPONENT_NAME("component://");

    private final String prefix;

    d(String prefix) {
        this.prefix = prefix;
    }

    /** The uri for path under this scheme. */
    public String b(String path) {
        return prefix + path;
    }

    /** The path of a uri under this scheme. */
    public String c(String uri) {
        if (!matches(uri)) {
            throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, prefix));
        }
        return uri.substring(prefix.length());
    }

    boolean matches(String uri) {
        return uri.toLowerCase(Locale.US).startsWith(prefix);
    }
}
