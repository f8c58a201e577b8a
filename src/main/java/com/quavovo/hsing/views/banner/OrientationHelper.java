/*
 * Declares an abstract per-axis measurement contract over a RecyclerView.LayoutManager. Subclasses
 * map the main axis and the other axis to width or height and read everything from the
 * layoutManager they keep.
 */
package com.quavovo.hsing.views.banner;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OrientationHelper {

    public final RecyclerView.LayoutManager layoutManager;

    public OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        new Rect();
        this.layoutManager = layoutManager;
    }

    /**
     * 主方向上含外边距的尺寸
     */
    public abstract int getMeasurement(View view);

    /**
     * 另一方向上含外边距的尺寸
     */
    public abstract int getMeasurementInOther(View view);

    public abstract int getStartAfterPadding();

    public abstract int getTotalSpace();

    public abstract int getTotalSpaceInOther();

}
