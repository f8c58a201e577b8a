/*
 * Flips the source bitmap horizontally into a pooled ARGB_8888 bitmap of the source's own size;
 * outWidth and outHeight are ignored. The transformation has no parameters, so every instance is
 * equal, shares one constant hash and writes one fixed disk cache key.
 */
package com.telletor.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;

public class MirroredTransformation extends BitmapTransformation {

    @Override
    public final Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(toTransform.getDensity());

        Canvas canvas = new Canvas(bitmap);
        // Translating first and then scaling x by -1 maps a source x to width - x; for a width of
        // 100, a pixel at x 10 lands at x 90. Without the translate the image would be drawn at
        // negative x, off the canvas.
        canvas.translate(width, 0f);
        canvas.scale(-1f, 1f);

        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0f, 0f, paint);
        return bitmap;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof MirroredTransformation;
    }

    @Override
    public final int hashCode() {
        return -1752682736;
    }

    @Override
    public final String toString() {
        return "MirroredTransformation()";
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A fixed string, because there are no fields to add to the key.
        messageDigest.update("com.telletor.image.glide.BlurTransformation.1".getBytes(Key.CHARSET));
    }
}
