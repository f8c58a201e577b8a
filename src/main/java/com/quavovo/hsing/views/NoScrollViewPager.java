/*
 * A ViewPager whose swiping is off by default and turned on or off with setScroll.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPagerFixed {
    public boolean scrollEnabled = false;


    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // While swiping is off, the pager never intercepts, so its children still receive touches.
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }


    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // While swiping is off, returning true consumes the touch without paging.
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
