/*
 * A LinearLayout that intercepts every touch event, so its children never receive touches and the
 * events go to this layout's own onTouchEvent.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public  class CantTouchView extends LinearLayout {
    public CantTouchView(Context context) {
        super(context);
    }

    public CantTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CantTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
