/*
 * Draws a square circular progress ring. onMeasure forces the height to equal the width.
 * onSizeChanged builds bounds and both sweep gradients, and onDraw needs it to have run first
 * because those are null until then. onDraw paints a faint full track, a brighter arc for progress
 * out of maxProgress, and dots at gapTimes positions not yet passed. setMax and setProgress store
 * the value and call postInvalidate, which can be called from a non-UI thread.
 */
package com.telletor.record.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * 圆形进度条
 *
 * 该View绘制分为两层，一层为底层的渐变圆环，一层为带进度的渐变圆弧；
 * 在尚未达到的间隔时间点上绘制小圆点
 */
public class SweepCricleView extends View {

    public RectF bounds;

    public int maxProgress = 360;
    public int progress;

    /**
     * Dot positions in the same units as progress and maxProgress.
     */
    public int[] gapTimes = {4000};

    public Paint arcPaint;
    public Paint dotPaint;


    // 底部view的渐变颜色
    public final int[] trackColors = new int[]{0x4DF65CF0, 0x4D45DDCA, 0x4DF65CF0};
    public SweepGradient sweepShader;

    // 进度的渐变颜色
    public final int[] progressColors = new int[]{0xFF45DDCA, 0xFFF65CF0, 0xFF45DDCA};
    public SweepGradient progressShader;

    /**
     * SweepGradient needs one position per color, so this array must stay the same length as both
     * color arrays.
     */
    public final float[] colorPositions = new float[]{0.33f, 0.66f, 0.95f};

    public SweepCricleView(Context context) {
        this(context, null);
    }

    public SweepCricleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SweepCricleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this a plain View may skip onDraw.
        setWillNotDraw(false);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(ViewUtil.dp2px(2.5f));

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStrokeWidth(ViewUtil.dp2px(1f));
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaint.setColor(ContextCompat.getColor(ArbChatApplication.instance, R.color.pure_white_30));
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int saveCount = canvas.save();
        arcPaint.setShader(sweepShader);
        float strokeWidth = arcPaint.getStrokeWidth();
        // The radius is taken from the width only, which is correct because onMeasure makes the
        // view square. Subtracting the stroke width keeps the stroke inside the bounds.
        float radius = bounds.centerX() - strokeWidth;
        // Rotating by 270 moves angle 0 from three o'clock to twelve o'clock, so both the arc and
        // the gradient start at the top and grow clockwise.
        canvas.rotate(270, bounds.centerX(), bounds.centerY());
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, arcPaint);

        if (progress > 0 && maxProgress > 0) {
            arcPaint.setShader(progressShader);
            // The sweep uses integer division: progress 30000 of 60000 gives 180 degrees. progress
            // times 360 overflows int above about 5,965,232.
            canvas.drawArc(new RectF(bounds.left + strokeWidth,
                            bounds.top + strokeWidth,
                            bounds.right - strokeWidth,
                            bounds.bottom - strokeWidth), 0, (progress * 360 / maxProgress), false,
                    arcPaint);
        }
        // The rotation is undone before the dots, whose sin/cos positions are already measured
        // clockwise from the top.
        canvas.restoreToCount(saveCount);

        if (gapTimes != null && gapTimes.length > 0 && maxProgress > 0) {
            for (int i = 0; i < gapTimes.length; i++) {
                float radiu = bounds.centerX() - strokeWidth;
                // Example: gapTime 4000 with maxProgress 60000 gives 4000*360/60000 = 24 degrees,
                // with truncation toward zero.
                float degrees = (float) Math.abs(gapTimes[i] * 360 / maxProgress);
                float degreesHu = (float) (Math.PI * degrees / 180.0f);
                // A dot stays visible until progress passes its gap time, including when the two
                // are equal.
                if (progress <= gapTimes[i]) {
                    float x = (float) Math.abs(Math.sin(degreesHu) * radiu + bounds.centerX());
                    // At 24 degrees the dot sits at x = cx + 0.407r and y = cx - 0.914r. centerX
                    // serves for y because the view is square.
                    float y = (float) Math.abs(bounds.centerX() - Math.cos(degreesHu) * radiu);
                    canvas.drawCircle(x, y, ViewUtil.dp2px(1.25f), dotPaint);
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width has a floor of 100 px, and the parent's measure mode is ignored because both
        // specs are forced to EXACTLY.
        if (width < 100) {
            width = 100;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds = new RectF(0, 0, w, h);

        sweepShader = new SweepGradient(bounds.centerX(), bounds.centerY(), trackColors, colorPositions);

        progressShader = new SweepGradient(bounds.centerX(), bounds.centerY(), progressColors, colorPositions);
    }

    /**
     * No invalidate happens here, so new marks appear on the next redraw.
     */
    public void setGapTimes(int[] gapTimes) {
        this.gapTimes = gapTimes;
    }

    public void setMax(int max) {
        this.maxProgress = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
