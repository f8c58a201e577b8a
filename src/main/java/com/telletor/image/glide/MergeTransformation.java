/*
 * Composites the incoming bitmap onto a pooled ARGB_8888 bitmap of the requested output size. It
 * fills the whole output, or a rectangle shrunk by insets, and is drawn over a background bitmap
 * loaded through ImageLoader when bgUrl is non-null. equals, hashCode and updateDiskCacheKey are
 * all built from bgUrl and insets, so Glide's memory and disk caches treat instances with the same
 * pair as the same transformation.
 */
package com.telletor.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.quavovo.hsing.utils.Utils;

import java.security.MessageDigest;
import java.util.Objects;

import jp.wasabeef.glide.transformations.BitmapTransformation;

public class MergeTransformation extends BitmapTransformation {

    public final Object bgUrl = null;

    public final RectF insets = null;

    @Override
    public final Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        Bitmap bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // The result keeps the source's density so it is scaled on screen the same way the source
        // would be.
        bitmap.setDensity(toTransform.getDensity());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Bilinear filtering smooths the result when the source is stretched into the target
        // rectangle.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);

        if (this.bgUrl != null) {
            ImageLoader loader = ImageLoader.getInstance();
            ImageOptions options;
            // Only a non-blank, non-HTTP source gets fadeIn; otherwise both branches build the
            // same options from the output width and height.
            if (!ImageOptions.isBlank(bgUrl) && !Utils.isHttpUrl(String.valueOf(bgUrl))) {
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.fadeIn = true;
                builder.fallbackRes = outWidth;
                builder.emptyRes = outHeight;
                options = new ImageOptions(builder);
            } else {
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.fallbackRes = outWidth;
                builder.emptyRes = outHeight;
                options = new ImageOptions(builder);
            }
            // The background is drawn at the origin at its own size, not scaled to the output.
            canvas.drawBitmap(loader.loadBitmap(bgUrl, options), 0f, 0f, paint);
        }

        // Without insets the source is stretched to the full output, ignoring its aspect ratio.
        RectF rect = new RectF(0f, 0f, outWidth, outHeight);
        if (this.insets != null) {
            // In RTL layouts the left and right insets swap edges. Example: 200 wide with insets
            // left 10 and right 20 gives 10..180 in LTR and 20..190 in RTL.
            rect.left = Utils.isRtlLayout() ? this.insets.right : this.insets.left;
            rect.right = outWidth - (Utils.isRtlLayout() ? this.insets.left : this.insets.right);
            // Top and bottom insets are applied the same way in both layout directions.
            rect.top = this.insets.top;
            rect.bottom = outHeight - this.insets.bottom;
        }

        // A null source rectangle means the whole source bitmap is scaled into rect.
        canvas.drawBitmap(toTransform, null, rect, paint);
        return bitmap;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof MergeTransformation) {
            MergeTransformation t = (MergeTransformation) o;
            return Objects.equals(t.bgUrl, bgUrl) && Objects.equals(t.insets, insets);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(bgUrl) - 606681270 + Objects.hashCode(insets);
    }

    @Override
    public final String toString() {
        return "MergeTransformation(bgUrl=" + this.bgUrl + ", insets=" + this.insets + ")";
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key mixes bgUrl (as "null" when absent) with the insets' short string, so it changes
        // exactly when the fields that equals compares change.
        messageDigest.update(("com.telletor.image.glid.MergeTransformation.1" + bgUrl
                + (insets == null ? "" : insets.toShortString())).getBytes(Key.CHARSET));
    }
}
