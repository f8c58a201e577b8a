/*
 * RecyclerView whose measured width is capped at 97 dp while its height stays as RecyclerView
 * measured it.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ViewUtil;

public class MaxLimitRecyclerView extends RecyclerView {

    public final int maxWidth = ViewUtil.dp2px(97);

    public MaxLimitRecyclerView(Context context) {
        this(context, null);
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        // Clamping after super's measure changes only the reported width; e.g. 120 dp measured
        // becomes 97 dp, narrower widths pass through.
        if (getMeasuredWidth() > maxWidth) {
            width = maxWidth;
        }
        setMeasuredDimension(width, height);
    }
}
