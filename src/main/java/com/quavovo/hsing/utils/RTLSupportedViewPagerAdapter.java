package com.quavovo.hsing.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class RTLSupportedViewPagerAdapter extends PagerAdapter {
    // Page count and page creation are supplied by subclasses.
    @Override
    public int d() {
        throw null;
    }
    
    @Override
    public Object h(ViewGroup container, int position) {
        throw null;
    }
    
    @Override
    public void b(ViewGroup container, int position, Object object) {
        // Each page is the view added to the container, so the same object is removed.
        container.removeView((View) object);
    }
    
    @Override
    public boolean i(View view, Object object) {
        // A page's key object is its view.
        return view == object;
    }
}
