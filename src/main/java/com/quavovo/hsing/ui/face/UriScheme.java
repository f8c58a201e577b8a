package com.quavovo.hsing.ui.face;

import java.util.Locale;

/**
 * The schemes of the resource addresses that animation views play: "assets://svga/a.svga",
 * "file:///sdcard/a.svga", "drawable://12", "http(s)://…".
 */
public enum UriScheme {
    HTTP("http"), HTTPS("https"), FILE("file"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

    private final String prefix;

    UriScheme(String scheme) {
        this.prefix = scheme + "://";
    }

    public static UriScheme ofUri(String uri) {
        if (uri != null) {
            for (UriScheme scheme : values()) {
                if (scheme != UNKNOWN && uri.toLowerCase(Locale.US).startsWith(scheme.prefix)) {
                    return scheme;
                }
            }
        }
        return UNKNOWN;
    }

    public String wrap(String path) {
        return prefix + path;
    }

    /** The address without this scheme's prefix, or null when it has another scheme. */
    public String crop(String uri) {
        if (this == UNKNOWN || ofUri(uri) != this) {
            return null;
        }
        return uri.substring(prefix.length());
    }
}
