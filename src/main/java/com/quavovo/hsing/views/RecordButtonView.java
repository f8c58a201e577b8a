package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.quavovo.hsing.interfaces.OnRecordBtCallback;

/**
 * The record button of the voice message panel: a ring that fills as the recording runs, its icon
 * (set by RecordButtonView$1) in the middle. Run on a thread of its own while recording is true, it
 * reports the elapsed milliseconds about ten times a second, and when recording ends (set false, or
 * recordMaxTime reached) it reports 0 and onRecordFinished.
 */
public class RecordButtonView extends View implements Runnable {

    private static final long TICK_MS = 100;

    public int fillColor;
    /** Gap in dp between the ring and the icon. */
    public int dstOutSize;
    public int backAlpha = 255;
    /** Ring width in dp. */
    public int strokeWidth = 2;
    /** Colour resource of the ring. */
    public int strokeColor;
    public long recordMaxTime = 60000;
    public RectF progressRect = new RectF();
    /** Size given by the layout, known before the first measure. */
    public int viewWidth;
    public int viewHeight;
    public volatile boolean recording;
    public Bitmap icon;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRecordBtCallback callback;
    private volatile long elapsed;

    public RecordButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray size = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.layout_width, android.R.attr.layout_height});
        viewWidth = Math.max(0, size.getLayoutDimension(0, 0));
        viewHeight = Math.max(0, size.getLayoutDimension(1, 0));
        size.recycle();
    }

    public void setOnCallback(OnRecordBtCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        long start = SystemClock.elapsedRealtime();
        elapsed = 0;
        while (recording) {
            SystemClock.sleep(TICK_MS);
            elapsed = Math.min(SystemClock.elapsedRealtime() - start, recordMaxTime);
            if (elapsed >= recordMaxTime) {
                recording = false;
            }
            if (callback != null) {
                callback.onRecordStateChanged((int) elapsed);
            }
            postInvalidate();
        }
        if (callback != null) {
            callback.onRecordStateChanged(0);
            callback.onRecordFinished();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        if (fillColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            paint.setAlpha(backAlpha);
            canvas.drawOval(progressRect, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth * density);
        paint.setColor(strokeColor != 0 ? getResources().getColor(strokeColor) : 0xFFFFFFFF);
        paint.setAlpha(0x40);
        canvas.drawOval(progressRect, paint);
        paint.setAlpha(0xFF);
        canvas.drawArc(progressRect, -90, 360F * elapsed / recordMaxTime, false, paint);
        if (icon != null) {
            float inset = (strokeWidth + dstOutSize) * density;
            RectF iconRect = new RectF(progressRect);
            iconRect.inset(Math.max(inset, (iconRect.width() - icon.getWidth()) / 2),
                    Math.max(inset, (iconRect.height() - icon.getHeight()) / 2));
            canvas.drawBitmap(icon, null, iconRect, null);
        }
    }
}
