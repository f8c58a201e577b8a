package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telletor.ar.R;

import java.util.ArrayList;

/**
 * A pager of ready-made page views (pageViews) with a row of dots (pointerLayout) that marks the
 * current page. Subclasses fill pageViews, viewPager and pointerLayout, and set a BasePageAdapter
 * on the pager; a tap on a page item reaches onItemClick.
 */
public abstract class BaseViewPage extends LinearLayout implements ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener {

    public int pageCount;
    public ArrayList pageViews = new ArrayList();
    public ViewPager viewPager;
    public LinearLayout pointerLayout;
    public int currentIndex;

    public BaseViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Marks the dot of currentIndex, the others plain. */
    public void updatePointer() {
        for (int i = 0; i < pointerLayout.getChildCount(); i++) {
            pointerLayout.getChildAt(i).setBackgroundResource(
                    i == currentIndex ? R.drawable.shape_circle_primary : R.drawable.shape_circle_gray);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        updatePointer();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Shows the views of pageViews, one a page. */
    public class BasePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = (View) pageViews.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
