/*
 * Shows a thin ring with a round-capped white arc that shrinks from full to empty over three
 * seconds, with bold text centered over it. animateProgress runs one reused ValueAnimator that
 * feeds values from 1 down to 0 into setProgress, which stores them and redraws. The listeners
 * make the view visible when a run starts and hide it when a run ends or is canceled with progress
 * at zero. maxProgress is fixed at 1, so progress is already the arc fraction, and detaching from
 * the window ends the animator.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class ContinuousGiftView extends View {

    public Paint ringPaint;//画笔1 --> 弧线

    public Paint progressPaint;//画笔3 --> 进度
    public TextPaint textPaint;//画笔4 --> 圆心文字

    public float progress;
    public float maxProgress;//总进度

    /**
     * Default label, replaced by the index 3 attribute when that is non-empty.
     */
    public String text = ArbChatApplication.getAppString(R.string.continuous_gift);
    public float radius, baseRadius;//扇形半径
    public int centerX ;//圆心坐标
    public int centerY ;//圆心坐标

    public ValueAnimator animator;

    public ContinuousGiftView(Context context) {
        this(context, null);
    }

    public ContinuousGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources.Theme theme = context.getTheme();
        // Only index 3 (the text) is read from the shared CircleProgressValue array.
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.CircleProgressValue, 0, 0);

        //初始化自定义属性值
        if (!TextUtils.isEmpty(typedArray.getString(3))) {
            text = typedArray.getString(3);
        }
        typedArray.recycle();

        // Matches the animator range of 1 to 0, so progress / maxProgress equals progress.
        maxProgress = 1;
        //初始化画笔
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(getResources().getColor(R.color.pure_white_60));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ViewUtil.dpToPx(1));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ViewUtil.dpToPx(2));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimension(R.dimen.continuous_gift_size));
    }

    public final void animateProgress() {
        // Ending a running animator jumps it to its final value before the new run starts from 1.
        if (animator != null) {
            animator.end();
        }

        if (animator == null) {
            // Created once; later calls reuse it, so the listeners below are added only once.
            animator = ValueAnimator.ofFloat(1f, 0);
            // Linear over 3 seconds, so progress falls evenly, e.g. 0.5 after 1.5 seconds.
            animator.setDuration(3L * 1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    setProgress(progress);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // progress here is the view's field; the view is hidden only if the run
                    // reached 0.
                    if (progress == 0) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (progress == 0) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        animator.start();
    }

    public void setProgress(float progress) {
        // An unchanged value skips the redraw.
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        postInvalidate();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animator != null) {
            // Ending the animator on detach stops further updates and applies the final value 0.
            animator.end();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Any background drawable is already drawn by View.draw() before onDraw().
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        if (getWidth() > getHeight()) {
            // The ring radius is 0.571 of the shorter half side, e.g. a 100x100 view gives 50 *
            // 0.571 = 28.55.
            baseRadius = centerY * 0.571f;
        } else {
            baseRadius = centerX * 0.571f;
        }
        radius = baseRadius;
        //弧形背景
        RectF oval = new RectF();
        oval.left = centerX  - radius;
        oval.top = centerY - radius;
        oval.right = centerX - radius + radius * 2;
        oval.bottom = centerY - radius + radius * 2;
        canvas.drawArc(oval, 0, 360, false, ringPaint);

        if (getWidth() > getHeight()) {
            baseRadius = centerY * 0.571f;
        } else {
            baseRadius = centerX * 0.571f;
        }
        radius = baseRadius;
        if (progress > 0) {
            //画外圆
            RectF progressOval = new RectF();
            progressOval.left = centerX - radius ;
            progressOval.top = centerY - radius ;
            progressOval.right = centerX - radius  + radius * 2;
            progressOval.bottom = centerY - radius  + radius * 2;
            // Clockwise from 12 o'clock, e.g. progress 0.25 sweeps 90 degrees.
            canvas.drawArc(progressOval, -90, 360 * (progress / maxProgress), false, progressPaint);
        }
        //圆心文字
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float top = fm.top;
            float bottom = fm.bottom;
            // The baseline is set so the midpoint of the font's top and bottom lies at half the
            // height, e.g. height 100, top -30, bottom 8 gives 50 + 15 - 4 = 61.
            float dy = (getMeasuredHeight() * 0.5f - top / 2 - bottom / 2);
            // With Align.CENTER the x value is the horizontal middle of the text.
            canvas.drawText(text, getMeasuredWidth() * 0.5f, dy, textPaint);
        }
    }
}
