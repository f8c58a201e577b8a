// Stand-in for the prize wheel view (com.rotateView), a module that no registry serves.
package com.rotateView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of prize slots, slot 0 starting at the top and going clockwise, each named by its prize; a spin turns it a
 * few whole rounds and stops with the slot asked for under the top, then reports the end.
 */
public class RotateView extends View {
    public interface onCallBackPosition {
        void onRotateEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final List<String> names = new ArrayList<>();
    private float angle;
    private onCallBackPosition callBack;

    public RotateView(Context context) {
        this(context, null);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnCallBackPosition(onCallBackPosition callBack) {
        this.callBack = callBack;
    }

    /** One slot per prize: the image URLs are kept in order with the names, which the slots show. */
    public void setPrizes(List<String> imageUrls, List<String> prizeNames) {
        names.clear();
        names.addAll(prizeNames);
        invalidate();
    }

    public void startRotate(int index) {
        if (names.isEmpty()) return;
        float sweep = 360f / names.size();
        // Slot index is centred under the top when the wheel has turned back by its middle angle.
        float target = 360f * 5 + (360f - (index * sweep + sweep / 2)) % 360f;
        ValueAnimator animator = ValueAnimator.ofFloat(angle % 360f, target);
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            angle = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callBack != null) callBack.onRotateEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = names.size();
        if (n == 0) return;
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = 360f / n;
        paint.setTextSize(r / 8f);
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < n; i++) {
            float start = -90f + i * sweep;
            paint.setColor(i % 2 == 0 ? Color.rgb(255, 214, 102) : Color.rgb(255, 153, 51));
            canvas.drawArc(oval, start, sweep, true, paint);
            canvas.save();
            canvas.rotate(start + 90f + sweep / 2, cx, cy);
            paint.setColor(Color.rgb(90, 30, 0));
            canvas.drawText(names.get(i), cx, cy - r * 0.65f, paint);
            canvas.restore();
        }
        canvas.restore();
    }
}
