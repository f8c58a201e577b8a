/*
 * Supplies horizontal measurements to the OrientationHelper contract. The main axis is width,
 * measured from start to end, and the other axis is height. All sizes, margins and padding are
 * read from the wrapped layoutManager.
 */
package com.quavovo.hsing.views.banner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class HorizontalOrientationHelper extends OrientationHelper {


    public HorizontalOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public int getMeasurement(View view) {
        RecyclerView.LayoutParams
                params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Decorated width plus start and end margins, so a width of 300 with 8 on each side gives
        // 316.
        return layoutManager.getDecoratedMeasuredWidth(view) + params.getMarginStart()
                + params.getMarginEnd();
    }

    @Override
    public int getMeasurementInOther(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                + params.bottomMargin;
    }

    @Override
    public int getStartAfterPadding() {
        // getPaddingStart is used, so the start side follows the layout direction.
        return layoutManager.getPaddingStart();
    }

    @Override
    public int getTotalSpace() {
        // Space is the width minus start and end padding, so 1080 with 16 on each side gives 1048.
        return layoutManager.getWidth()
                - layoutManager.getPaddingStart() - layoutManager.getPaddingEnd();
    }

    @Override
    public int getTotalSpaceInOther() {
        return layoutManager.getHeight()
                - layoutManager.getPaddingTop() - layoutManager.getPaddingBottom();
    }
}
