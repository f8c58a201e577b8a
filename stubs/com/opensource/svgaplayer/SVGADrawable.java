// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry serves.
// It renders no vector shapes or transforms: each frame shows its sprites' images with their alpha in their layout; a movie
// without sprites shows its first image (a replaced one first).
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Draws one frame of a movie with the dynamic images set on it. */
public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * This stub only stores the scale type: drawing always stretches the view box to the bounds,
     * where the library fits the movie by this type.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;
    private int currentFrame;
    boolean cleared;

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
        paint.setAntiAlias(videoItem.antiAlias);
    }

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public SVGADynamicEntity getDynamicItem() {
        return dynamicItem;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidateSelf();
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    void setCurrentFrame(int frame) {
        if (currentFrame != frame) {
            currentFrame = frame;
            invalidateSelf();
        }
    }

    void setCleared(boolean cleared) {
        this.cleared = cleared;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared) return;
        if (!videoItem.sprites.isEmpty()) {
            drawSprites(canvas);
            return;
        }
        Bitmap bitmap = dynamicItem.dynamicImage.isEmpty() ? null : dynamicItem.dynamicImage.values().iterator().next();
        if (bitmap == null && !videoItem.images.isEmpty()) bitmap = videoItem.images.values().iterator().next();
        if (bitmap != null && !bitmap.isRecycled()) canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }

    /** Each sprite that the current frame shows (alpha above 0), in its layout scaled from the view box to the bounds. */
    private void drawSprites(Canvas canvas) {
        Rect bounds = getBounds();
        float sx = videoItem.videoWidth > 0 ? (float) (bounds.width() / videoItem.videoWidth) : 1;
        float sy = videoItem.videoHeight > 0 ? (float) (bounds.height() / videoItem.videoHeight) : 1;
        int alpha = paint.getAlpha();
        for (SVGAVideoEntity.Sprite sprite : videoItem.sprites) {
            float[] frame = currentFrame < sprite.frames.size() ? sprite.frames.get(currentFrame) : null;
            Bitmap bitmap = dynamicItem.dynamicImage.get(sprite.imageKey);
            if (bitmap == null) bitmap = videoItem.images.get(sprite.imageKey);
            if (frame == null || frame[0] <= 0 || bitmap == null || bitmap.isRecycled()) continue;
            RectF to = frame[3] > 0 && frame[4] > 0
                    ? new RectF(bounds.left + frame[1] * sx, bounds.top + frame[2] * sy, bounds.left + (frame[1] + frame[3]) * sx, bounds.top + (frame[2] + frame[4]) * sy)
                    : new RectF(bounds);
            paint.setAlpha((int) (alpha * Math.min(frame[0], 1)));
            canvas.drawBitmap(bitmap, null, to, paint);
        }
        paint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.videoWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.videoHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
