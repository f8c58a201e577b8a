package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a gift picture on each point of a finger path (draw type 0), of a chosen template (type
 * 1), or plays a received drawing point by point (type 2). Each point keeps its position relative
 * to the drawing in positionX/positionY and its place in this view in scaleX/scaleY.
 */
public class GiftDrawView extends View {

    /** Tells the panel when a drawing starts, changes and ends. */
    public interface DrawGiftListener {
        default void onDrawStarted() {
        }

        default void onDrawChanged() {
        }

        default void onDrawFinished() {
        }
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAWING = 1;
    public static final int STATE_PLAYING = 2;
    /** Time between two points appearing in a playback, and how long the whole drawing stays. */
    private static final long PLAY_STEP_MS = 60;
    private static final long PLAY_HOLD_MS = 2000;

    private final ArrayList<GiftDrawInfo> points = new ArrayList<>();
    private final ArrayList<Integer> strokeStarts = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    private final float iconSize;
    private DrawGiftListener listener;
    private Bitmap currentGift;
    private boolean drawEnabled;
    private int drawType;
    private int drawState = STATE_IDLE;
    private long playStart;

    private final Runnable playStep = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - playStart;
            invalidate();
            if (elapsed < points.size() * PLAY_STEP_MS + PLAY_HOLD_MS) {
                postDelayed(this, PLAY_STEP_MS);
            } else {
                drawState = STATE_IDLE;
                if (listener != null) {
                    listener.onDrawFinished();
                }
            }
        }
    };

    public GiftDrawView(Context context) {
        this(context, null);
    }

    public GiftDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSize = 28 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnDrawGiftListener(DrawGiftListener listener) {
        this.listener = listener;
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }

    public void setDrawEnable(boolean enable) {
        this.drawEnabled = enable;
    }

    public boolean getDrawEnabled() {
        return drawEnabled;
    }

    public void setCurrentGift(Bitmap gift) {
        this.currentGift = gift;
        invalidate();
    }

    public Bitmap getCurrentGift() {
        return currentGift;
    }

    public int getDrawState() {
        return drawState;
    }

    /** Every point drawn so far, in order. */
    public List<GiftDrawInfo> getAllDrawGiftArray() {
        return points;
    }

    /** Removes every point, keeping the gift. */
    public void clear() {
        points.clear();
        strokeStarts.clear();
        invalidate();
    }

    /** Removes every point and the gift: a new gift is being chosen. */
    public void clearDrawing() {
        clear();
        currentGift = null;
        drawEnabled = false;
    }

    /** Removes the last stroke. */
    public void revokeLine() {
        if (strokeStarts.isEmpty()) {
            return;
        }
        int start = strokeStarts.remove(strokeStarts.size() - 1);
        while (points.size() > start) {
            points.remove(points.size() - 1);
        }
        invalidate();
    }

    /** Puts a template's strokes on the drawing; with notifyChange the listener gets the new count. */
    public void loadTemplate(GiftPlayDrawInfo info, boolean notifyChange) {
        post(() -> {
            setPoints(info);
            invalidate();
            if (notifyChange && listener != null) {
                listener.onDrawChanged();
            }
        });
    }

    /** Plays a received drawing with its own picture; the listener hears when it has ended. */
    public void startPlay(GiftPlayDrawInfo info, boolean notifyChange) {
        currentGift = info.bitmap;
        post(() -> {
            setPoints(info);
            drawState = STATE_PLAYING;
            playStart = SystemClock.uptimeMillis();
            if (listener != null) {
                listener.onDrawStarted();
                if (notifyChange) {
                    listener.onDrawChanged();
                }
            }
            removeCallbacks(playStep);
            post(playStep);
        });
    }

    /** Ends a playback and empties the view. */
    public void stop() {
        removeCallbacks(playStep);
        drawState = STATE_IDLE;
        clear();
    }

    /**
     * Places relative points inside the largest box of the drawing's width over height that fits
     * this view, centred.
     */
    private void setPoints(GiftPlayDrawInfo info) {
        points.clear();
        strokeStarts.clear();
        float width = getWidth();
        float height = getHeight();
        float boxW = width;
        float boxH = height;
        if (info.ratio > 0 && height > 0) {
            if (width / height > info.ratio) {
                boxW = height * info.ratio;
            } else {
                boxH = width / info.ratio;
            }
        }
        float left = (width - boxW) / 2;
        float top = (height - boxH) / 2;
        for (GiftDrawInfo point : info.drawInfos) {
            point.scaleX = left + point.positionX * boxW;
            point.scaleY = top + point.positionY * boxH;
            points.add(point);
        }
        if (info.strokeStartIndexes.isEmpty() && !points.isEmpty()) {
            strokeStarts.add(0);
        } else {
            strokeStarts.addAll(info.strokeStartIndexes);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawType == 2 || !drawEnabled || currentGift == null || drawState == STATE_PLAYING) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawState = STATE_DRAWING;
                strokeStarts.add(points.size());
                addPoint(x, y);
                if (listener != null) {
                    listener.onDrawStarted();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                GiftDrawInfo last = points.isEmpty() ? null : points.get(points.size() - 1);
                // a new picture only once the finger has moved one picture's width on
                if (last == null || Math.hypot(x - last.scaleX, y - last.scaleY) >= iconSize) {
                    addPoint(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawState = STATE_IDLE;
                if (listener != null) {
                    listener.onDrawFinished();
                }
                return true;
            default:
                return false;
        }
    }

    private void addPoint(float x, float y) {
        GiftDrawInfo point = new GiftDrawInfo();
        point.scaleX = x;
        point.scaleY = y;
        if (getWidth() > 0 && getHeight() > 0) {
            point.positionX = x / getWidth();
            point.positionY = y / getHeight();
        }
        point.startTime = SystemClock.uptimeMillis();
        points.add(point);
        invalidate();
        if (listener != null) {
            listener.onDrawChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentGift == null) {
            return;
        }
        int shown = points.size();
        if (drawState == STATE_PLAYING) {
            shown = (int) Math.min(shown, (SystemClock.uptimeMillis() - playStart) / PLAY_STEP_MS + 1);
        }
        float scale = iconSize / Math.max(currentGift.getWidth(), currentGift.getHeight());
        for (int i = 0; i < shown; i++) {
            GiftDrawInfo point = points.get(i);
            matrix.setScale(scale, scale);
            matrix.postTranslate(point.scaleX - currentGift.getWidth() * scale / 2,
                    point.scaleY - currentGift.getHeight() * scale / 2);
            canvas.drawBitmap(currentGift, matrix, null);
        }
    }
}
