// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry serves.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

/** The folder where parsed movies are kept by cache key. */
public final class SVGACache {
    private static File cacheDir;

    private SVGACache() {
    }

    public static void onCreate(Context context) {
        cacheDir = new File(context.getCacheDir(), "svga");
        cacheDir.mkdirs();
    }

    public static String buildCacheKey(String str) {
        try {
            StringBuilder key = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
                key.append(String.format("%02x", b));
            }
            return key.toString();
        } catch (Exception e) {
            return Integer.toHexString(str.hashCode());
        }
    }

    public static File buildSvgaFile(String cacheKey) {
        return new File(cacheDir, cacheKey + ".svga");
    }
}
