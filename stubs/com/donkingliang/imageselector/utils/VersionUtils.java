// Stand-in for the image selector library (com.donkingliang.imageselector), which no registry serves.
package com.donkingliang.imageselector.utils;

import android.os.Build;

public final class VersionUtils {
    private VersionUtils() {
    }

    /** Android 10 (Q) or later, where shared images are reached through content URIs. */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
