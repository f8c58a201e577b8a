/*
 * Drawable that fills a triangle of the given size with a rounded tip, pointing up when direction
 * is 1 and down otherwise. Its intrinsic size equals the constructor's width and height.
 */
package com.telletor;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TriangleDrawable extends Drawable {
    public final int width;
    public final int height;
    /**
     * How far the tip's rounding reaches from the apex, width / 8 by integer division; for
     * example, width 20 gives inset 2.
     */
    public final int inset;

    public final Path path = new Path();
    public final Paint paint = new Paint();
    public final int direction;

    public TriangleDrawable(int width, int height, int color, int direction) {
        this.width = width;
        this.inset = width / 8;
        this.height = height;
        this.direction = direction;

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Coordinates start at the canvas origin and are not offset by getBounds(). Example, width 16,
     * height 10, pointing up: the path runs (6,2) → (0,10) → (16,10) → (10,2), then curves through
     * control point (8,0) back to (6,2).
     */
    @Override
    public final void draw(@NonNull Canvas canvas) {
        path.reset();
        if (direction == 1) {
            path.moveTo(width / 2 - inset, inset);
            path.lineTo(0, height);
            path.lineTo(width, height);
            path.lineTo(width / 2 + inset, inset);
            path.quadTo(width / 2, 0, width / 2 - inset, inset);
            path.close();
        } else {
            // The downward case mirrors the upward one: the base lies along y = 0 and the rounded
            // tip sits near y = height.
            path.moveTo(width / 2 - inset, height - inset);
            path.lineTo(0, 0);
            path.lineTo(width, 0);
            path.lineTo(width / 2 + inset, height - inset);
            path.quadTo(width / 2, height, width / 2 - inset, height - inset);
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Alpha and colour filters are ignored; only the constructor colour is used.
     */
    @Override
    public final void setAlpha(int alpha) {

    }

    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final int getIntrinsicWidth() {
        return width;
    }

    @Override
    public final int getIntrinsicHeight() {
        return height;
    }
}
