/*
 * Serves pages for an album viewer, each page built as a rounded image view with a 7 dp corner
 * radius.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.telletor.image.ImageLoader;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RoundImageView1;

public class AlbumShowAdapter extends PagerAdapter {

    @Override
    public final int getCount() {
        throw null;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page's object is its own view, so an identity check matches a view to its page.
        return view == object;
    }


    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        RoundImageView1 photoView = new RoundImageView1(container.getContext());
        photoView.setType(1);
        photoView.setBorderRadius(ViewUtil.dpToPx(7.0f));
        ImageLoader.getInstance();
        throw null;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is its view, which is removed from the container when the page is
        // destroyed.
        container.removeView((View)object);
    }

    @Override
    public final int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and rebuild every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
