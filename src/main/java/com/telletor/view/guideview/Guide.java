/*
 * Lays a dimmed overlay with a hole over the target across an activity's window. show builds a
 * MaskView, adds one child per component in the builder's order and attaches it to the decor view;
 * the mask's onLayout finds the target with targetRect and positions each child with place, and
 * onDraw cuts the highlight out of the dark fill. The builder's flags decide whether touches pass
 * through, dismiss or are swallowed. dismiss detaches the mask, after the exit animation when one
 * is set.
 */
package com.telletor.view.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * A guide over an activity: a mask that darkens the window except around the target view, with
 * the builder's components placed beside the target. Made by {@link GuideBuilder#createGuide()}.
 */
public class Guide {

    private final GuideBuilder config;
    /**
     * Non-null only from show until dismiss.
     */
    private MaskView mask;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    public boolean isShowing() {
        return mask != null && mask.getParent() != null;
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mask = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Added in list order because onLayout pairs child i with components.get(i).
        for (Component component : config.components) {
            View view = component.getView(inflater);
            mask.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Added last with MATCH_PARENT, so the mask covers the whole window over existing content.
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.enterAnimationId != 0) {
            mask.startAnimation(AnimationUtils.loadAnimation(activity, config.enterAnimationId));
        }
        if (config.listener != null) {
            config.listener.onShown();
        }
    }

    /**
     * Hook for a caller's own shown-callback; the guide is already on screen then, and there is
     * nothing left for it to do.
     */
    public void onShown() {
    }

    /** Takes the guide off the screen (after the exit animation) and tells the listener once. */
    public void dismiss() {
        // Kept locally because the field is cleared at once, while removal may wait for the exit
        // animation.
        final MaskView shown = mask;
        if (shown == null || shown.getParent() == null) {
            return;
        }
        // Clearing first makes a repeated dismiss return early and isShowing report false at once,
        // even during the exit animation; onDismiss is likewise called immediately, not when the
        // animation ends.
        mask = null;
        if (config.exitAnimationId != 0) {
            Animation exit = AnimationUtils.loadAnimation(shown.getContext(), config.exitAnimationId);
            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    remove(shown);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            shown.startAnimation(exit);
        } else {
            remove(shown);
        }
        if (config.listener != null) {
            config.listener.onDismiss();
        }
    }

    private static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Highlight rectangle of the target in the mask's coordinates, with the builder's padding. */
    RectF targetRect(View mask) {
        RectF rect = new RectF();
        View target = config.targetView;
        // Without a target the rect is all zeros, so components are placed against the mask's
        // top-left corner.
        if (target == null) {
            return rect;
        }
        int[] targetXY = new int[2];
        int[] maskXY = new int[2];
        target.getLocationInWindow(targetXY);
        mask.getLocationInWindow(maskXY);
        // Window positions are subtracted to get mask coordinates; e.g. target at (100, 200), mask
        // at (0, 0), padding 10, size 50 by 40 give left 90, top 190, right 160, bottom 250.
        float left = targetXY[0] - maskXY[0] - config.highlightPadding;
        float top = targetXY[1] - maskXY[1] - config.highlightPadding;
        rect.set(left, top, left + target.getWidth() + 2f * config.highlightPadding,
                top + target.getHeight() + 2f * config.highlightPadding);
        return rect;
    }

    /**
     * Where a component's view of the given size goes beside the target, before its offsets:
     * {x, y}.
     */
    static int[] place(Component component, RectF target, int width, int height, float density) {
        int x;
        int y;
        int anchor = component.getAnchor();
        // Left, right and any other anchor value go to the else branch, where everything but left
        // sits to the right.
        boolean vertical = anchor == Component.ANCHOR_TOP || anchor == Component.ANCHOR_BOTTOM
                || anchor == Component.ANCHOR_OVER;
        if (vertical) {
            // Any fit value other than end or centre aligns the left edges.
            switch (component.getFitPosition()) {
                case Component.FIT_END:
                    x = (int) target.right - width;
                    break;
                case Component.FIT_CENTER:
                    x = (int) (target.centerX() - width / 2f);
                    break;
                default:
                    x = (int) target.left;
            }
            // Top puts the view's bottom on the target's top, bottom its top on the target's
            // bottom, over its top on the target's top.
            y = anchor == Component.ANCHOR_TOP ? (int) target.top - height
                    : anchor == Component.ANCHOR_BOTTOM ? (int) target.bottom : (int) target.top;
        } else {
            switch (component.getFitPosition()) {
                case Component.FIT_END:
                    y = (int) target.bottom - height;
                    break;
                case Component.FIT_CENTER:
                    y = (int) (target.centerY() - height / 2f);
                    break;
                default:
                    y = (int) target.top;
            }
            x = anchor == Component.ANCHOR_LEFT ? (int) target.left - width : (int) target.right;
        }
        // Offsets are dp times density, rounded; e.g. a TipComponent (below, start, y offset 8)
        // for the rect above at density 2 lands at x 90, y 250 + 16 = 266.
        return new int[]{x + Math.round(component.getXOffset() * density),
                y + Math.round(component.getYOffset() * density)};
    }

    @SuppressLint("ViewConstructor")
    private final class MaskView extends FrameLayout {
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private RectF target = new RectF();

        MaskView(Context context) {
            super(context);
            // FrameLayout skips its own drawing by default, so without this onDraw would not run.
            setWillNotDraw(false);
            // A software layer gives the mask its own bitmap, so the CLEAR paint erases only mask
            // pixels and the window shows through the hole.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            maskPaint.setColor(Color.argb(config.alpha, 0, 0, 0));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Recomputed on each layout so the hole follows the target; super.onLayout is not
            // called, so place alone positions the children, using the sizes FrameLayout measured.
            target = targetRect(this);
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = config.components.get(i);
                int[] xy = place(component, target, child.getMeasuredWidth(), child.getMeasuredHeight(), density);
                child.layout(xy[0], xy[1], xy[0] + child.getMeasuredWidth(), xy[1] + child.getMeasuredHeight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            if (config.targetView == null || config.alpha == 0) {
                return;
            }
            if (config.highlightStyle == GuideBuilder.STYLE_CIRCLE) {
                // The radius is half the larger side, e.g. a 70 by 60 rect gives 35.
                canvas.drawCircle(target.centerX(), target.centerY(),
                        Math.max(target.width(), target.height()) / 2f, clearPaint);
            } else {
                canvas.drawRoundRect(target, config.highlightCorner, config.highlightCorner, clearPaint);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Leaving the touch unconsumed lets it reach the target under the hole; this is
            // checked before the other flags.
            if (config.overlayTarget && target.contains(event.getX(), event.getY())) {
                return false;
            }
            if (config.outsideTouchable) {
                // The touch goes on to the views below.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP && config.autoDismiss) {
                dismiss();
            }
            // Otherwise every touch is consumed so nothing below reacts, and a lifted finger
            // dismisses when autoDismiss is set.
            return true;
        }
    }
}
