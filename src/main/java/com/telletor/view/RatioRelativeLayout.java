/*
 * Turns a width into a height: onMeasure forces both measure specs to EXACTLY, the height being
 * width times heightRatio, before RelativeLayout lays out its children, and setHeightRatio changes
 * the ratio at run time.
 */
package com.telletor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telletor.ar.R;

/**
 * A RelativeLayout whose height is its width times heightRatio (attribute heightRatio), as
 * RatioFrameLayout.
 */
public class RatioRelativeLayout extends RelativeLayout{

    public float heightRatio;

    public RatioRelativeLayout(@NonNull Context context) {
        // Without attributes heightRatio stays 0, so measuring is ordinary until setHeightRatio
        // gives a positive ratio.
        super(context);
    }

    public RatioRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        // The first attribute of the RatioLayout styleable; when absent the default is the current
        // 0, which leaves the ratio off.
        heightRatio = a.getFloat(0, heightRatio);

        a.recycle();
    }

    public RatioRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        heightRatio = a.getFloat(0, heightRatio);

        a.recycle();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of zero or below falls back to ordinary RelativeLayout measuring.
        if (heightRatio > 0f) {
            final int w = View.MeasureSpec.getSize(widthMeasureSpec);
            // The cast truncates: width 333 with ratio 0.75 gives 249.75, so 249 px.
            final int h = (int) (heightRatio * w);

            // The width is the spec's size whatever its mode, so an UNSPECIFIED spec of size 0
            // gives height 0.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeightRatio(float ratio) {
        // An equal ratio skips the layout request.
        if (heightRatio != ratio) {
            heightRatio = ratio;
            requestLayout();
        }
    }
}
