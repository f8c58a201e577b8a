/*
 * PagerAdapter for guide pages that reports zero pages and matches each page view to its key by
 * identity.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class GuideViewPagerAdapter extends PagerAdapter {

    /**
     * 设置page数量
     */
    @Override
    public final int getCount() {
        // With a count of zero, the ViewPager has no positions to create or destroy pages for.
        return 0;
    }

    /**
     * 判断instantiateItem(ViewGroup, int)返回的结果,
     * 返回true代表返回的结果和parent对应的childView是一一对应关系，
     * 否则可能导致界面无变化。
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // This identity check works only if instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ViewPager viewPager = (ViewPager) container;
        throw null;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ViewPager viewPager = (ViewPager) container;
        throw null;
    }
}
