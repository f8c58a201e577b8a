/*
 * View-based PagerAdapter base in which each page object is its View. destroyItem removes that
 * view from the container, and isViewFromObject compares by identity. Subclasses must therefore
 * add the page view in instantiateItem and return it.
 */
package com.quavovo.hsing.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class RTLSupportedViewPagerAdapter extends PagerAdapter {
    // Page count and page creation are supplied by subclasses.
    @Override
    public abstract int getCount();
    
    @Override
    public abstract Object instantiateItem(ViewGroup container, int position);
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
