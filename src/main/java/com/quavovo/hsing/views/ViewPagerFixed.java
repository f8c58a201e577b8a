package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.Utils;

/**
 * ViewPager for pages that zoom (photo views): a multi-touch event whose pointer index the pager
 * no longer knows ("pointerIndex out of range") is dropped instead of crashing the app. setScroll
 * turns paging by touch off and on. Under an RTLSupportedFragmentStatePagerAdapter, which reverses
 * its pages in right-to-left layouts, the current-page calls are mirrored as RTLSupportViewPager
 * mirrors them, so callers work with the pages' own positions.
 */
public class ViewPagerFixed extends ViewPager {

    public boolean scrollable = true;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The position mirrored while the adapter shows its pages reversed (a count of 4: 0 is 3). */
    private int mirror(int position) {
        return Utils.isRtl() && getAdapter() instanceof RTLSupportedFragmentStatePagerAdapter ? getAdapter().getCount() - position - 1 : position;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mirror(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(mirror(item));
    }

    @Override
    public int getCurrentItem() {
        return mirror(super.getCurrentItem());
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
