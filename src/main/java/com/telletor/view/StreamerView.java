/*
 * Paints a translucent white band, a third of the view's width, that moves left to right while a
 * repeating 1.5-second linear animator runs. startAnimator creates that animator on first use,
 * onDraw reads its fraction each frame, and detaching from the window cancels it.
 */
package com.telletor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import unnamed.AnimationUpdateListener;

/**
 * A band of light that sweeps across the view again and again while its animator runs (the
 * highlight on a gift cell).
 */
public class StreamerView extends View {

    public ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StreamerView(Context context) {
        super(context);
    }

    public StreamerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the sweep, or restarts it when it already runs. */
    public void startAnimator() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new AnimationUpdateListener(this, 1));
        }
        // Cancelling first makes each call begin a fresh run from fraction 0.
        animator.cancel();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, onDraw draws nothing until startAnimator is called again.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null || !animator.isRunning() || getWidth() == 0) {
            return;
        }
        float band = getWidth() / 3f;
        // The left edge runs from -band to the full width, so the band enters and leaves fully off
        // screen; e.g. width 300 gives band 100, and fraction 0.5 gives left -100 + 400 × 0.5 =
        // 100.
        float left = -band + (getWidth() + band) * animator.getAnimatedFraction();
        paint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + band, getHeight(), paint);
    }
}
