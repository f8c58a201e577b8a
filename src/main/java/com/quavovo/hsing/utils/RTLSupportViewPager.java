/*
 * ViewPager that mirrors page indices while Utils.isRtl() is true. Callers work in logical
 * positions while the base pager holds the reversed ones. Swipes can also be switched off.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class RTLSupportViewPager extends ViewPager {
    public boolean scrollEnabled = true;
    
    public RTLSupportViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RTLSupportViewPager(@NonNull Context context) {
        super(context);
    }
    
    // Page positions are mirrored in RTL layouts.
    @Override
    public void setCurrentItem(int position, boolean isSmoothScroll) {
        // Mirrored against the adapter's getCount(): with a count of 5, position 1 maps to 3.
        super.setCurrentItem(Utils.isRtl() && getAdapter() != null ? getAdapter().getCount() - position - 1 : position, isSmoothScroll);
    }
    
    @Override
    public void setCurrentItem(int position) {
        super.setCurrentItem(Utils.isRtl() && getAdapter() != null ? getAdapter().getCount() - position - 1 : position);
    }
    
    @Override
    public int getCurrentItem() {
        int position = super.getCurrentItem();
        // The mapping is its own inverse: with 5 pages, logical 1 is stored as 3 and read back as
        // 1, so setting and reading a position round-trip.
        return Utils.isRtl() && getAdapter() != null ? getAdapter().getCount() - position - 1 : position;
    }
    
    public void setScroll(boolean enable) {
        this.scrollEnabled = enable;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            // When scrolling is disabled, touches are consumed without paging.
            return true;
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Returning false leaves touches to child views instead of starting a drag.
            return false;
        }
    }
}
