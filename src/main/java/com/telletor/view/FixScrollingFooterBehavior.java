/*
 * Keeps a scrolling child placed below an AppBarLayout through the standard behavior. It also sets
 * the child's bottom padding to the app bar's top plus its total scroll range. As the bar
 * collapses, its top goes negative and the padding shrinks. When the bar is fully expanded, the
 * padding equals the scroll range.
 */
package com.telletor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {
    public AppBarLayout mAppBarLayout;

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixScrollingFooterBehavior() {
        super();
    }


    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (mAppBarLayout == null) {
            // The first dependency is cast and cached, so it must be an AppBarLayout. Later
            // callbacks read this cached view, whichever dependency fires.
            mAppBarLayout = (AppBarLayout) dependency;
        }
        super.onDependentViewChanged(parent, child, dependency);
        int totalScrollRange = mAppBarLayout.getTotalScrollRange();
        int toolbarBottom = mAppBarLayout.getTop() + totalScrollRange;
        int paddingBottom = child.getPaddingBottom();
        // Example: a scroll range of 200 with the top at -50 gives 150. Padding is set and layout
        // requested only when this differs from the current bottom padding.
        boolean padingChanged = toolbarBottom != paddingBottom;
        if(padingChanged){
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(),toolbarBottom);
            child.requestLayout();
        }

        // Reports only whether the padding changed; the result of super is dropped.
        return padingChanged;
    }
}
