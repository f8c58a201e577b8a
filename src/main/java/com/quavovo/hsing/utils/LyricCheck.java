/*
 * Creates and discards one Paint when the class is first initialized.
 */
package com.quavovo.hsing.utils;

import android.graphics.Paint;

public class LyricCheck {
    static {
        new Paint();
    }
}
