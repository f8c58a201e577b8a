/*
 * A TextView that takes part in nested scrolling as a child, passing every NestedScrollingChild
 * call to a NestedScrollingChildHelper. The helper keeps the enabled flag and the current parent,
 * so scroll and fling distances dispatched from this view go to the parent that accepted
 * startNestedScroll. Start, stop and the parent query pass the touch type explicitly, while the
 * dispatch calls use the helper's overloads that take no type.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedScrollingTextView extends TextView implements NestedScrollingChild {

    /**
     * Holds all nested-scroll state. It is created in the three-argument constructor, which the
     * other two constructors reach by chaining.
     */
    public final NestedScrollingChildHelper childHelper;

    public NestedScrollingTextView(Context context) {
        this(context, null);
    }

    public NestedScrollingTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        childHelper = new NestedScrollingChildHelper(this);
        // Nested scrolling is switched on for every instance at construction.
        setNestedScrollingEnabled(true);

    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public final boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }


    @Override
    public final boolean startNestedScroll(int axes) {
        // Start, stop and parent lookup apply only to touch-driven scrolling.
        return childHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final void stopNestedScroll() {
        childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        // Returns true only if a parent received the consumed and unconsumed distances. When
        // offsetInWindow is given, it receives how far this view moved in its window.
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public final boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        // Lets the parent take part of dx and dy before this view scrolls. When consumed is given,
        // it receives the parent's share, and the result tells whether the parent took any.
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

}
