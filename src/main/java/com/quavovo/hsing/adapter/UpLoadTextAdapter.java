/*
 * Pages views for a ViewPager and declares holder classes for lyrics pages and text pages. Each
 * page view is also its own key object, so isViewFromObject is an identity check.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

public class UpLoadTextAdapter extends PagerAdapter {

    public class LyricsViewHolder extends RecyclerView.ViewHolder {
        protected LyricsViewHolder() {
            super(null);
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        protected TextViewHolder() {
            super(null);
        }
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view itself, so removing it detaches that page from the
        // container.
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity holds only if instantiateItem returns the same view it adds to the container.
        return view == object;
    }

    @Override
    public final int getCount() {
        throw null;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        throw null;
    }
}
