/*
 * A LinearLayoutManager that turns off predictive item animations and catches exceptions from
 * layout and scrolling, printing the stack trace instead of letting them reach RecyclerView.
 * Layout catches any Exception; the two scroll methods catch only IndexOutOfBoundsException and
 * then report a scroll of zero.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * 捕获 RecyclerView 布局与滚动时抛出的异常，避免崩溃
     */

    public CustomLinearLayoutManager(Context context, AttributeSet attrs,
                                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomLinearLayoutManager() {
        // The Context-only LinearLayoutManager constructor gives a vertical, non-reversed layout.
        super(null);
    }

    @Override
    public final boolean supportsPredictiveItemAnimations() {
        // False means RecyclerView runs no pre-layout pass for predictive animations, so
        // onLayoutChildren handles only the real layout.
        return false;
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from super.onLayoutChildren is printed and swallowed.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // After a caught exception this layout pass just ends without rethrowing.
            e.printStackTrace();
        }
    }

    @Override
    public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Returns the value from super, or 0 only after an IndexOutOfBoundsException. Only
            // IndexOutOfBoundsException is caught; other exceptions still propagate.
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public final int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // As with the horizontal case, 0 tells RecyclerView that nothing scrolled.
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
