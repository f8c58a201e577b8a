/*
 * Shows a picture positioned through its public fields. The view never derives scaledWidth,
 * scaledHeight or the starting offsets from bitmap; it reads them as they were set. Touch is
 * refused until bitmap and matrix are both set. After that, each move shifts the offset by the
 * finger's travel, clamps it per axis, and rebuilds matrix from scale and offset. cropRect is
 * fixed at construction from the display size, not the view size.
 */
package com.quavovo.hsing.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop screen view: the picture (bitmap, drawn through matrix: scale, then offset) under a square
 * crop frame (cropRect) centred on the screen, the area outside the frame dimmed. Dragging moves
 * the picture; it stays under the whole frame where it is large enough.
 */
public class PhotoCropView extends View {

    public Bitmap bitmap;
    public Matrix matrix;
    public float scale = 1.0F;
    public float scaledWidth;
    public float scaledHeight;
    public float offsetX;
    public float offsetY;
    public final Rect cropRect;

    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;

    public PhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: a 1080 x 1920 display at density 3 gives a 60 px margin, a 960 px side, and a
        // frame at 60..1020 across and 480..1440 down.
        int margin = (int) (20 * metrics.density);
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) - 2 * margin;
        int left = (metrics.widthPixels - side) / 2;
        int top = (metrics.heightPixels - side) / 2;
        cropRect = new Rect(left, top, left + side, top + side);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(metrics.density);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || matrix == null) {
            // While either is null, every event is refused; a refused ACTION_DOWN keeps the rest
            // of that gesture from this view.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Travel is measured from the previous event, so once the picture stops at a frame
                // edge, moving back moves it at once.
                offsetX = keepUnderFrame(offsetX + event.getX() - lastX, scaledWidth, cropRect.left, cropRect.right);
                offsetY = keepUnderFrame(offsetY + event.getY() - lastY, scaledHeight, cropRect.top, cropRect.bottom);
                lastX = event.getX();
                lastY = event.getY();
                // Rebuilt as scale, then translate, so offsetX and offsetY are the screen position
                // of the picture's top-left corner.
                matrix.reset();
                matrix.postScale(scale, scale);
                matrix.postTranslate(offsetX, offsetY);
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** The offset nearest to wanted at which a picture of that size spans from start to end. */
    static float keepUnderFrame(float wanted, float size, int start, int end) {
        // A picture smaller than the frame on this axis is not clamped on it at all.
        if (size < end - start) {
            return wanted;
        }
        // Otherwise the edge may go no further in than start, or than end minus size. Example:
        // size 1200, frame 60..1020: offsets stay within -180..60, so 100 becomes 60 and -300
        // becomes -180.
        return Math.max(end - size, Math.min(start, wanted));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && matrix != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        // Four strips above, below, left and right of the frame shade everything but it; the
        // one-dp outline goes on last, on top.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, shadePaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, framePaint);
    }
}
