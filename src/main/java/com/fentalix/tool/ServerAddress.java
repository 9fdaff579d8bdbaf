package com.fentalix.tool;

import java.net.URI;

/**
 * The setting that gives the base address of the app's servers. Unset, every URL keeps the host the
 * code names; set (system property "fentalix.server", e.g. "http://127.0.0.1:8080"), the scheme, host
 * and port of a URL are replaced by it.
 */
public final class ServerAddress {
    public static final String SETTING = "fentalix.server";

    public static String resolve(String url) {
        String base = System.getProperty(SETTING);
        if (base == null || base.length() == 0) {
            return url;
        }
        URI uri = URI.create(url);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        return base + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
