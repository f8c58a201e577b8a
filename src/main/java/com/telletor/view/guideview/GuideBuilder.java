package com.telletor.view.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a {@link Guide}: the view to highlight, how dark the mask is, the shape, corner and
 * padding of the highlight, the components shown beside it, animations and touch handling.
 */
public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        default void onShown() {
        }

        void onDismiss();
    }

    /** Highlight shapes. */
    public static final int STYLE_RECTANGLE = 0;
    public static final int STYLE_CIRCLE = 1;

    View targetView;
    int alpha = 150;
    int highlightCorner;
    int highlightPadding;
    int highlightStyle = STYLE_RECTANGLE;
    boolean outsideTouchable;
    boolean autoDismiss = true;
    boolean overlayTarget;
    int enterAnimationId;
    int exitAnimationId;
    final List<Component> components = new ArrayList<>();
    OnVisibilityChangedListener listener;

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /** Opacity of the mask, 0 (clear) to 255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    public GuideBuilder setHighlightCorner(int corner) {
        highlightCorner = corner;
        return this;
    }

    public GuideBuilder setHighlightPadding(int padding) {
        highlightPadding = padding;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        return setHighlightPadding(padding);
    }

    public GuideBuilder setHighlightStyle(int style) {
        highlightStyle = style;
        return this;
    }

    public GuideBuilder setHighTargetGraphStyle(int style) {
        return setHighlightStyle(style);
    }

    /** Whether a touch outside the components dismisses the guide. */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    /** Whether a touch on the mask dismisses the guide. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** Whether touches on the highlighted target reach it through the mask. */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    public GuideBuilder setEnterAnimationId(int animationId) {
        enterAnimationId = animationId;
        return this;
    }

    public GuideBuilder setExitAnimationId(int animationId) {
        exitAnimationId = animationId;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
