/*
 * Keeps the tab strip in step with the pager by selecting the tab at the index of each newly
 * selected page. Scroll callbacks are ignored.
 */
package com.quavovo.hsing.activity;

import androidx.viewpager.widget.ViewPager;

class RingStoreActivity$1 implements ViewPager.OnPageChangeListener {
    private final RingStoreActivity activity;

    RingStoreActivity$1(RingStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffsetPixels, int positionOffset) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        this.activity.tabLayout.setCurrentItem(position);
    }
}
