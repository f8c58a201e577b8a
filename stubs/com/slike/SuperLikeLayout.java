// Stand-in for the "super like" burst effect (com.slike), a module that no registry serves.
package com.slike;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bursts images upward from a point and fades them out over a second: an emoji, the running combo count in digits
 * and the level mark that the count reached, as asked. Tells the callback when the last burst is over.
 */
public class SuperLikeLayout extends FrameLayout {
    /**
     * Bursts provider bitmaps upward from (x, y): an emoji, one bitmap per digit of the combo
     * count, and a level mark. Each burst rises 200 px and fades out over one second. Nothing runs
     * without a provider. The combo count grows with each launch and resets to zero, telling the
     * callback, only once no burst is still running.
     */
    public interface CallBack {
        void onAnimationEnd();
    }

    private static final class Flying {
        final Bitmap bitmap;
        final float x;
        final float y;
        float progress;

        Flying(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }
    }

    private final List<Flying> flying = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private BitmapProvider provider;
    private CallBack callBack;
    private int combo;
    private int running;

    public SuperLikeLayout(Context context) {
        this(context, null);
    }

    public SuperLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setProvider(BitmapProvider provider) {
        this.provider = provider;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void launch(int x, boolean showEmoji, boolean showCombo, boolean showLevel, int y) {
        if (provider == null) return;
        combo++;
        List<Flying> burst = new ArrayList<>();
        if (showEmoji) add(burst, provider.randomEmoji(), x, y);
        if (showCombo) {
            String digits = String.valueOf(combo);
            for (int i = 0; i < digits.length(); i++) add(burst, provider.digit(digits.charAt(i) - '0'), x + i * 40, y - 80);
        }
        if (showLevel) add(burst, provider.level(combo), x, y - 160);
        if (burst.isEmpty()) return;
        flying.addAll(burst);
        running++;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.addUpdateListener(a -> {
            for (Flying f : burst) f.progress = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flying.removeAll(burst);
                invalidate();
                if (--running == 0) {
                    combo = 0;
                    if (callBack != null) callBack.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    private static void add(List<Flying> burst, Bitmap bitmap, float x, float y) {
        if (bitmap != null) burst.add(new Flying(bitmap, x, y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Flying f : flying) {
            paint.setAlpha((int) (255 * (1 - f.progress)));
            canvas.drawBitmap(f.bitmap, f.x - f.bitmap.getWidth() / 2f, f.y - f.bitmap.getHeight() - 200 * f.progress, paint);
        }
    }
}
