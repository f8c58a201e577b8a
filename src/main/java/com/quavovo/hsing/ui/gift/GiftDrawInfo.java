/*
 * Mutable per-gift drawing state: transform matrix, position, scale and start time.
 */
package com.quavovo.hsing.ui.gift;

import android.graphics.Matrix;

public class GiftDrawInfo {
    public Matrix matrix;
    public float positionX;
    public float positionY;
    public float scaleX;
    public float scaleY;
    public long startTime;
}
