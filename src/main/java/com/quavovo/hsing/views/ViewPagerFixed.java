package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.utils.LogUtil;

/**
 * ViewPager for pages that zoom (photo views): a multi-touch event whose pointer index the pager
 * no longer knows ("pointerIndex out of range") is dropped instead of crashing the app. setScroll
 * turns paging by touch off and on.
 */
public class ViewPagerFixed extends ViewPager {

    public boolean scrollable = true;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scrollEnabled) {
        scrollable = scrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return scrollable && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtil.info("ViewPagerFixed", e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return scrollable && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtil.info("ViewPagerFixed", e.getMessage());
            return false;
        }
    }
}
