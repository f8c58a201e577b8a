/*
 * Wraps another PagerAdapter for a looping pager. When there is more than one page, it adds a copy
 * of the last page at the front and a copy of the first page at the end, so the pager can slide
 * past either end.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class AutoScrollPagerAdapter extends PagerAdapter {

    public final PagerAdapter innerAdapter;

    public AutoScrollPagerAdapter(PagerAdapter adapter) {
        innerAdapter = adapter;
    }

    @Override
    public final int getCount() {
        if (innerAdapter == null) {
            return 0;
        }
        // Example: three inner pages give five outer pages, while one page or none keeps the inner
        // count with no copies added.
        return innerAdapter.getCount() > 1 ? innerAdapter.getCount() + 2 : innerAdapter.getCount();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return innerAdapter.isViewFromObject(view, object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // With three inner pages, outer 0 shows inner 2, outer 4 shows inner 0, and outer 1 to 3
        // show inner 0 to 2.
        if (position == 0) {
            return innerAdapter.instantiateItem(container, innerAdapter.getCount() - 1);
        } else if (position == innerAdapter.getCount() + 1) {
            return innerAdapter.instantiateItem(container, 0);
        } else {
            return innerAdapter.instantiateItem(container, position - 1);
        }
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The outer position is mapped to the inner one the same way as in instantiateItem.
        int count = innerAdapter.getCount();
        int inner = position == 0 ? count - 1 : position == count + 1 ? 0 : position - 1;
        innerAdapter.destroyItem(container, inner, object);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Pages have no titles.
        return null;
    }
}
