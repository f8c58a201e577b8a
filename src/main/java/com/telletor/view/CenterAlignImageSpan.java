package com.telletor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span centred on the text line. It may name an image to load in its place (url, or
 * imageUrl as some callers call it), drawn round with a border of borderWidth (colorFilter) pixels
 * in borderColor (defaultColor); the loader hands the loaded image over with setDrawable.
 */
public class CenterAlignImageSpan extends ImageSpan {

    public String url;
    public String imageUrl;
    public int colorFilter;
    public int borderWidth;
    public int defaultColor;
    public int borderColor;
    private Drawable loaded;

    public CenterAlignImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterAlignImageSpan(Drawable drawable, String source) {
        super(drawable, source);
    }

    /** The image to load in place of the drawable, or null. */
    public String getImageSource() {
        return url != null ? url : imageUrl;
    }

    public int getBorderWidth() {
        return borderWidth != 0 ? borderWidth : colorFilter;
    }

    public int getBorderColor() {
        return borderColor != 0 ? borderColor : defaultColor;
    }

    /** Draws the given drawable (with its bounds) from now on. */
    public void setDrawable(Drawable drawable) {
        loaded = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return loaded != null ? loaded : super.getDrawable();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int centerY = y + (metrics.descent + metrics.ascent) / 2;
        canvas.save();
        canvas.translate(x, centerY - drawable.getBounds().height() / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
