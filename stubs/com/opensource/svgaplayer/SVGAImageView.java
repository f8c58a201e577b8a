// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry serves.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Plays the {@link SVGADrawable} it shows frame by frame at the movie's frame rate, {@code loops} times (0: without
 * end), reporting each step, repeat, pause and the end to its {@link SVGACallback}.
 */
public class SVGAImageView extends ImageView {
    public boolean isAnimating;
    private int loops;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private SVGAClickAreaListener clickListener;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setOnAnimKeyClickListener(SVGAClickAreaListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setVideoItem(videoItem, new SVGADynamicEntity());
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem, dynamicItem));
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    public void startAnimation() {
        play(0);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) return;
        pauseAnimation();
        int last = Math.max(drawable.getVideoItem().frames - 1, 0);
        frame = Math.max(0, Math.min(frame, last));
        drawable.setCleared(false);
        drawable.setCurrentFrame(frame);
        if (andPlay) {
            play(frame);
        } else if (callback != null) {
            callback.onStep(frame, (frame + 1) / (double) (last + 1));
        }
    }

    public void stepToPercentage(double percentage, boolean andPlay) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) return;
        int frames = drawable.getVideoItem().frames;
        int frame = (int) (frames * Math.max(0, Math.min(percentage, 1)));
        stepToFrame(frame >= frames && frames > 0 ? frames - 1 : frame, andPlay);
    }

    private void play(int startFrame) {
        final SVGADrawable drawable = svgaDrawable();
        if (drawable == null) return;
        cancel();
        final SVGAVideoEntity video = drawable.getVideoItem();
        final int last = Math.max(video.frames - 1, 0);
        drawable.setCleared(false);
        drawable.setScaleType(getScaleType());
        final ValueAnimator anim = ValueAnimator.ofInt(Math.min(startFrame, last), last);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration((long) ((last - Math.min(startFrame, last) + 1) * 1000L / Math.max(video.FPS, 1)));
        anim.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        anim.addUpdateListener(a -> {
            int frame = (Integer) a.getAnimatedValue();
            drawable.setCurrentFrame(frame);
            if (callback != null) callback.onStep(frame, (frame + 1) / (double) (last + 1));
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) callback.onRepeat();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled || animator != anim) return;
                animator = null;
                isAnimating = false;
                if (clearsAfterStop) drawable.setCleared(true);
                if (callback != null) callback.onFinished();
            }
        });
        animator = anim;
        isAnimating = true;
        anim.start();
    }

    private void cancel() {
        ValueAnimator anim = animator;
        animator = null;
        isAnimating = false;
        if (anim != null) anim.cancel();
    }

    public void pauseAnimation() {
        boolean wasAnimating = isAnimating;
        cancel();
        if (wasAnimating && callback != null) callback.onPause();
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        cancel();
        SVGADrawable drawable = svgaDrawable();
        if (clear && drawable != null) drawable.setCleared(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterStop);
    }

    // The stand-in knows no sprite bounds: a tap anywhere on the view hits the click areas that are set.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SVGADrawable drawable = svgaDrawable();
        if (clickListener != null && drawable != null && !drawable.getDynamicItem().clickKeys.isEmpty()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (String key : drawable.getDynamicItem().clickKeys) clickListener.onClick(key);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
