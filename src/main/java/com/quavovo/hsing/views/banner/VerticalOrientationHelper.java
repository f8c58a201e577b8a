/*
 * Supplies vertical measurements to the OrientationHelper contract. The main axis is height, from
 * top to bottom, and the other axis is width, from start to end. Every value comes from the
 * wrapped layoutManager.
 */
package com.quavovo.hsing.views.banner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class VerticalOrientationHelper extends OrientationHelper {

    public VerticalOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public int getMeasurement(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Decorated height plus top and bottom margins, so a height of 400 with 12 on each side
        // gives 424.
        return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                + params.bottomMargin;
    }

    @Override
    public int getMeasurementInOther(View view) {
        RecyclerView.LayoutParams
                params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return layoutManager.getDecoratedMeasuredWidth(view) + params.getMarginStart()
                + params.getMarginEnd();
    }

    @Override
    public int getStartAfterPadding() {
        // The start of the main axis is the top padding.
        return layoutManager.getPaddingTop();
    }

    @Override
    public int getTotalSpace() {
        // Space is the height minus top and bottom padding, so 600 with 20 on each side gives 560.
        return layoutManager.getHeight() - layoutManager.getPaddingTop() - layoutManager.getPaddingBottom();
    }

    @Override
    public int getTotalSpaceInOther() {
        return layoutManager.getWidth()
                - layoutManager.getPaddingStart() - layoutManager.getPaddingEnd();
    }
}
