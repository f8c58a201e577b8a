/*
 * Mirrors a child index when the layout is right-to-left, then clamps it to 0..childCount-1; for
 * example, right-to-left index 0 of 5 children gives 4, and zero children give 0.
 */
package com.telletor.compat;

import com.quavovo.hsing.utils.Utils;

public class UtilsCompat {
    public static int clampIndex(int index, int childCount) {
        if (Utils.isRtlLayout()) {
            index = childCount - 1 - index;
        }
        if (index < 0) {
            index = 0;
        }
        if (index >= childCount) {
            index = childCount > 0 ? childCount - 1 : 0;
        }
        return index;
    }
}
