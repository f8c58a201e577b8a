/*
 * Crops the source around its centre to the target's aspect ratio and paints it into a rounded
 * rectangle. It uses a clamped bitmap shader, so the crop offset is a translation and no pixels
 * are copied. Any corner whose flag is set then gets a square painted over it with the same
 * shader, which keeps that corner sharp. The result bitmap comes from Glide's shared pool and is
 * returned wrapped so it can go back to that pool when released.
 */
package com.telletor.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;
import com.quavovo.hsing.ArbChatApplication;

import java.security.MessageDigest;

public class CornerTransform implements Transformation<Bitmap> {

    public boolean topLeft;
    public boolean topRight;
    public boolean bottomLeft;
    public boolean bottomRight;
    public float radius;
    public final boolean squareOutput;

    /**
     * Read when the object is created, so Glide must already be reachable through the application
     * instance. The same pool supplies the result bitmap and takes it back.
     */
    public final BitmapPool bitmapPool = Glide.get(ArbChatApplication.instance).getBitmapPool();

    public CornerTransform(float radius) {
        this.radius = radius;
        this.squareOutput = false;
    }

    @Override
    public final int hashCode() {
        // Only the class name and radius enter the hash; the corner flags do not.
        return Util.hashCode(getClass().getName().hashCode(), Util.hashCode(radius));
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        if (squareOutput) {
            outHeight = source.getHeight();
            outWidth = source.getWidth();
        }

        int width;
        int height;
        // Wide target: the crop takes the full source width and a height at the target ratio.
        // Example: a 400x300 source and a 200x100 target give 100/200*400 = 200, so the crop is
        // 400x200. With a 400x100 source and a 200x150 target, the height would be 300, which is
        // more than 100. The crop then takes the full height instead, and its width becomes
        // 200/150*100 = 133.
        if (outWidth > outHeight ) {
            width = source.getWidth();
            height = (int) ((float)outHeight / outWidth * source.getWidth());
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = (int) ((float)outWidth / outHeight * source.getHeight());
            }
        } else if (outWidth < outHeight) {
            height = source.getHeight();
            width = (int) ((float)outWidth / outHeight * source.getHeight());
            if (width > source.getWidth()) {
                width = source.getWidth();
                height = (int) ((float)outHeight / outWidth * source.getWidth());
            }
        } else {
            // A square target uses the shorter source side for both sides.
            width = Math.min(source.getWidth(), source.getHeight());
            height = width;
        }

        // The radius is given in target pixels and is converted to crop pixels. Example: a
        // 200-high crop for a 100-high target turns radius 10 into 20. The field keeps the given
        // radius, so each run converts from it.
        float radius = ((float) height / outHeight) * this.radius;

        Bitmap.Config config = Bitmap.Config.ARGB_8888;

        Bitmap result = bitmapPool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // The offsets centre the crop. A 400x200 crop of a 400x300 source gives dx 0 and dy 50,
        // and the shader shifts up by 50 so the middle band shows.
        int dx = (source.getWidth() - width) / 2;
        int dy = (source.getHeight() - height) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Each flagged corner is covered with a radius-sized square drawn by the same shader. This
        // fills the cut-out left by drawRoundRect, so only unflagged corners stay rounded.
        if (topLeft) canvas.drawRect(0,0, radius, radius, paint);
        if (topRight) canvas.drawRect(canvas.getWidth() - radius,0, canvas.getWidth(), radius, paint);
        if (bottomLeft) canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        if (bottomRight) canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);

        // Wrapping the bitmap with the pool lets it be returned to bitmapPool when Glide releases
        // the resource.
        return BitmapResource.obtain(result, bitmapPool);
    }
}
