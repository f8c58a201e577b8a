/*
 * Horizontal, centered row of page markers for a group's inner pager. It only holds the two
 * drawables and the highlighted index; FaceLayout adds one ImageView per page and swaps drawables
 * as pages change.
 */
package com.quavovo.hsing.ui.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.telletor.ar.R;

public class FaceIndicatorView extends LinearLayout {
    public final int selectedDrawableRes = R.drawable.shape_circle_white;
    public final int unselectedDrawableRes = R.drawable.shape_circle_white_p60;
    public int selectedIndex = 0;

    public FaceIndicatorView(Context context) {
        this(context, null);
    }

    public FaceIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

}
