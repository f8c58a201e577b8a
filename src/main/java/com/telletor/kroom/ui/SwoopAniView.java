/*
 * Plays a short gift-icon animation inside a container: the icon appears at the container's
 * centre, pops in, then flies toward a target square while shrinking and fading out. On the
 * container's thread, addSwoop picks the image URL and takes a pooled ImageView or creates one. It
 * then resets that view's transform and adds it with a one-shot layout listener. Once the view is
 * measured, the listener computes the screen offset to the target and starts a 1.7 second
 * animation. When it ends or is cancelled, removeView detaches the view after 100 ms and puts it
 * back in recycledViews.
 */
package com.telletor.kroom.ui;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.ArrayList;

public class SwoopAniView {

    /**
     * Icon edge length in pixels, used both for the layout size and for the centring offset in the
     * listener.
     */
    public final static int ICON_SIZE = ViewUtil.dp2px(100);
    public final FrameLayout container;

    public SwoopAniView(FrameLayout container){
        this.container = container;
    }

    //移除后加入到缓存列表
    public final ArrayList<ImageView> recycledViews = new ArrayList<>();

    public final void addSwoop(final GiftBean gift, final int startX, final int startY,
                         final int areaSize) {
        if (container == null) {
            return;
        }

        // Gifts with a non-blank drawXY and a positive drawRatio get no swoop here.
        if (!Utils.isBlank(gift.drawXY) && gift.drawRatio > 0f) {
            return;
        }

        final String url;
        // sub_image takes precedence; getUrl is the fallback when it is blank.
        if (!Utils.isBlank(gift.sub_image)) {
            url = gift.sub_image;
        }
        else {
            url = gift.getUrl();
        }

        // The view work is posted to the container's thread, the same thread on which removeView
        // puts views back into the pool.
        container.post(new Runnable() {
            @Override
            public void run() {
                ImageView temp = null;
                synchronized(recycledViews)
                {
                    if (!recycledViews.isEmpty())
                        temp = recycledViews.remove(0);
                }
                final ImageView layoutView;
                if(temp != null)
                    layoutView =temp;
                else
                    layoutView = new ImageView(ArbChatApplication.instance);

                // A recycled view still carries the end state of its last run, such as scale 0.3
                // and the old translation, so those are reset before reuse.
                layoutView.setTranslationX(0f);
                layoutView.setTranslationY(0f);
                layoutView.setImageAlpha(255);
                layoutView.setScaleX(1f);
                layoutView.setScaleY(1f);

                layoutView.setEnabled(false);
                layoutView.setClickable(false);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ICON_SIZE, ICON_SIZE);
                // Every icon starts centred in the container; the animation moves it from there.
                layoutParams.gravity = Gravity.CENTER;

                TempGlobalLayoutListener listener = new TempGlobalLayoutListener(
                        layoutView, startX, startY, areaSize);
                // Registered before addView, so the listener sees the first layout pass that gives
                // the new view a size.
                layoutView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                container.addView(layoutView, layoutParams);
                ImageLoader.getInstance().displayImage(url, layoutView);
            }
        });
    }

    /**
     * Detaches the view 100 ms later and appends it to recycledViews, from whose front addSwoop
     * takes views.
     */
    private void removeView(final ImageView view) {
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                recycledViews.add(view);
            }
        }, 100);
    }

    //全局布局监听
    private class TempGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private final int startX;

        private final int startY;

        private final ImageView layoutView;

        private final int areaSize;

        private TempGlobalLayoutListener(ImageView layoutView, int startX, int startY, int areaSize) {
            this.startX = startX;
            this.startY = startY;
            this.areaSize = areaSize;
            this.layoutView = layoutView;
        }

        @Override
        public void onGlobalLayout() {
            // Layout passes before the view has a size are ignored, and the listener stays
            // registered until a sized pass arrives.
            final int measuredWidth = layoutView.getMeasuredWidth();
            final int measuredHeight = layoutView.getMeasuredHeight();
            if(measuredHeight <= 0 || measuredWidth <= 0)
                return;

            // Removed at once, so the animation starts only once per view even though the
            // container keeps laying out.
            layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            //位置加上图片的偏移 (areaSize - iconSize) / 2
            final int[] location = new int[2];
            layoutView.getLocationOnScreen(location);

            // Translation from the icon's current screen spot to the centre of the target square:
            // startX and startY are its screen top-left and areaSize is its side. Example with
            // ICON_SIZE 300, areaSize 200, the icon at (390, 800) and start (100, 300): x =
            // 100-390-50 = -340 and y = 300-800-50 = -550.
            final int x = startX - location[0] + (areaSize - ICON_SIZE) / 2;
            final int y = startY - location[1] + (areaSize - ICON_SIZE) / 2;
            final ImageView other = layoutView;
            //属性动画
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                    other,
                    PropertyValuesHolder.ofKeyframe(View.ALPHA,
                            Keyframe.ofFloat(0f,0f),
                            Keyframe.ofFloat(0.12f,1f),
                            Keyframe.ofFloat(0.88f,1f),
                            Keyframe.ofFloat(1f,0f)),
                    PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                            Keyframe.ofFloat(0f,0f),
                            Keyframe.ofFloat(0.18f,1.3f),
                            Keyframe.ofFloat(0.3f,1f),
                            Keyframe.ofFloat(0.35f,1f),
                            Keyframe.ofFloat(0.7f,0.8f),
                            Keyframe.ofFloat(0.76f,0.8f),
                            Keyframe.ofFloat(1f,0.3f)
                            ),
                    PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                            Keyframe.ofFloat(0f,0f),
                            Keyframe.ofFloat(0.18f,1.3f),
                            Keyframe.ofFloat(0.3f,1f),
                            Keyframe.ofFloat(0.35f,1f),
                            Keyframe.ofFloat(0.7f,0.8f),
                            Keyframe.ofFloat(0.76f,0.8f),
                            Keyframe.ofFloat(1f,0.3f)
                    ),
                    PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                            Keyframe.ofFloat(0f,0f),
                            Keyframe.ofFloat(.35f,0f),
                            Keyframe.ofFloat(1f,x)
                    ),
                    PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                            Keyframe.ofFloat(0f,0f),
                            Keyframe.ofFloat(.35f,0f),
                            Keyframe.ofFloat(1f,y)
                    )
                    ).setDuration(1700);
            // Linear timing keeps keyframe fractions equal to elapsed time. Over 1700 ms the icon
            // fades in by 204 ms, pops to 1.3x at 306 ms, settles and holds still until 595 ms. It
            // then travels to its target while shrinking to 0.8x and finally 0.3x, fading out
            // after 1496 ms.
            animator.setInterpolator(new LinearInterpolator());
            // Ending and cancelling both hand the view to removeView, so it is detached and pooled
            // either way.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(other);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    removeView(other);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            animator.start();
        }
    }
}
