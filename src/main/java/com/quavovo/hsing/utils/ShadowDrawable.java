/*
 * Draws a rounded rectangle or a circle, filled with one color or a horizontal gradient, over a
 * drop shadow made by a second paint that is itself transparent but carries a shadow layer.
 * setBounds computes the inset rect that draw reads, so it must run before draw. Alpha and color
 * filter reach only the shadow paint.
 */
package com.quavovo.hsing.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class ShadowDrawable extends Drawable {
    public static final int NONE = 0;
    /**
     * One entry gives a solid fill; more entries make a left-to-right gradient.
     */
    public final int[] colors;
    public final int cornerRadius;
    public final Paint fillPaint;
    public final int shadowDx;
    public final int shadowDy;
    public final int shadowRadius;
    public final Paint shadowPaint;
    public RectF bounds;
    public final int shape = 1;

    public static class Builder {
        public final int[] colors;
        /** The same array, for the callers that read it by this name. */
        public final int[] bgColor;

        /**
         * Defaults to a one-entry array holding 0, which draw would treat as a solid fill color.
         */
        public Builder() {
            Color.parseColor("#4d000000");
            int[] defaultColors = new int[1];
            defaultColors[0] = 0;
            this.bgColor = this.colors = defaultColors;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Paint fill = this.fillPaint;
        int[] colors = this.colors;
        if (colors != null) {
            if (colors.length == 1) {
                fill.setColor(colors[0]);
            } else {
                // Both gradient points share one y, so colors change only across the width; null
                // positions space them evenly and CLAMP holds the end colors beyond the rect.
                fill.setShader(new LinearGradient(this.bounds.left, this.bounds.height() / 2.0F, this.bounds.right, this.bounds.height() / 2.0F, this.colors, null, Shader.TileMode.CLAMP));
            }
        }
        Paint shadow = this.shadowPaint;
        if (this.shape == 1) {
            // Shadow first, then the fill on top of it.
            canvas.drawRoundRect(this.bounds, (float) this.cornerRadius, (float) this.cornerRadius, shadow);
            canvas.drawRoundRect(this.bounds, (float) this.cornerRadius, (float) this.cornerRadius, fill);
            return;
        }
        canvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), Math.min(this.bounds.width(), this.bounds.height()) / 2.0F, shadow);
        canvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), Math.min(this.bounds.width(), this.bounds.height()) / 2.0F, fill);
    }

    @Override
    public void setAlpha(int alpha) {
        this.shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Each side moves in by shadowRadius and the rect shifts by -dx, -dy, so the shadow, drawn
        // dx, dy further on with its blur, stays centered in the bounds. Example: bounds
        // 0,0,100,60 with radius 10, dx 2, dy 4 give 8,6,88,46.
        this.bounds = new RectF((float) ((this.shadowRadius + left) - this.shadowDx), (float) ((this.shadowRadius + top) - this.shadowDy), (float) ((right - this.shadowRadius) - this.shadowDx), (float) ((bottom - this.shadowRadius) - this.shadowDy));
    }

    public ShadowDrawable(int[] colors, int cornerRadius, int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        this.colors = colors;
        this.cornerRadius = cornerRadius;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowPaint = new Paint();
        // Color 0 is fully transparent, so only the shadow layer, in shadowColor, shows from this
        // paint.
        this.shadowPaint.setColor(0);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setShadowLayer((float) shadowRadius, (float) shadowDx, (float) shadowDy, shadowColor);
        this.shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
    }
}
