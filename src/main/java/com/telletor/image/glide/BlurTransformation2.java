/*
 * Blurs a bitmap in two steps: it first draws the source, shrunk by the sampling factor, onto a
 * pooled ARGB_8888 bitmap, then runs FastBlur on that smaller copy. The output is the source size
 * divided by sampling, and outWidth and outHeight play no part in it. equals, hashCode and the
 * disk cache key are all built from radius and sampling, so instances with the same pair count as
 * the same transformation for Glide's caches.
 */
package com.telletor.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import jp.wasabeef.glide.transformations.internal.FastBlur;

public class BlurTransformation2 extends BitmapTransformation {

    public final int radius;
    public final int sampling;

    public BlurTransformation2(int radius, int sampling) {
        super();
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public final Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division rounds down, so a 101x50 source with sampling 4 gives 25x12. Sampling
        // must be at least 1, because zero makes this division throw.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        bitmap.setDensity(toTransform.getDensity());

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling lets the full source, drawn at the origin, fill the
        // smaller bitmap exactly. The filter flag smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        return FastBlur.blur(bitmap, radius, true);

    }

    @Override public final boolean equals(Object o) {
        if (o instanceof BlurTransformation2) {
            BlurTransformation2 other = (BlurTransformation2) o;
            return other.radius == radius && other.sampling == sampling;
        }
        return false;
    }

    @Override public final int hashCode() {
        // Different pairs can share a hash, such as radius 1 with sampling 0 and radius 0 with
        // sampling 100 (both 1000 plus the constant); equals still tells them apart.
        return 737513610 + radius * 1000 + sampling * 10;
    }

    @Override public final String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        String radiusData = "jp.wasabeef.glide.transformations.BlurTransformation.1"
                + radius + "," + sampling;
        messageDigest.update(radiusData.getBytes(CHARSET));
    }
}
